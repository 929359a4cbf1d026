/*
 * Builds the event scheduler for a transport runtime and also orders a dependency graph through
 * visit. With the three-provider constructor, get() takes a Context, EventStore and
 * SchedulerConfig from the providers and an uptime Clock from TimeModule_UptimeClockFactory, then
 * returns a scheduler chosen by API level. The no-argument constructor fills the same four fields
 * with a pool, a SimpleArrayMap, a list and a set instead. get() casts every field to Provider and
 * visit casts graph to SimpleArrayMap, so get() requires the three-provider constructor and visit
 * requires the no-argument one.
 */
package injection;

import android.content.Context;
import android.os.Build;

import androidx.collection.SimpleArrayMap;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.HashSet;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.dagger.internal.Provider;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerScheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoScheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.time.Clock;
import com.google.android.datatransport.runtime.time.TimeModule_UptimeClockFactory;

public final class GraphProvider implements Factory {
    public final Object config;
    public final Object contextProvider;
    public final Object graph;
    public final Object resultList;

    public GraphProvider() {
        this.contextProvider = new Pools.SimplePool(10);
        this.graph = new SimpleArrayMap();
        this.resultList = new ArrayList();
        this.config = new HashSet();
    }

    // Depth-first visit that appends the dependencies of node before the node; fails on a cycle.
    public final void visit(Object node, ArrayList ordered, HashSet onPath) {
        // A node already in ordered is skipped, so a shared dependency is appended once; onPath
        // holds only the current chain, so meeting a node on it again means a cycle.
        if (ordered.contains(node)) {
            return;
        }
        if (onPath.contains(node)) {
            throw new RuntimeException("This graph contains cyclic dependencies");
        }
        onPath.add(node);
        ArrayList dependencies = (ArrayList) ((SimpleArrayMap) this.graph).getOrDefault(node, null);
        if (dependencies != null) {
            int size = dependencies.size();
            for (int i = 0; i < size; i++) {
                visit(dependencies.get(i), ordered, onPath);
            }
        }
        onPath.remove(node);
        // Appending after the children gives dependency-first order: with a depending on b and b
        // on c, visit(a) yields c, b, a.
        ordered.add(node);
    }

    @Override
    public final Object get() {
        Context context = (Context) ((Provider) this.contextProvider).get();
        EventStore eventStore = (EventStore) ((Provider) this.graph).get();
        SchedulerConfig schedulerConfig = (SchedulerConfig) ((Provider) this.resultList).get();
        Clock clock = (Clock) ((Provider) this.config).get();
        // API 21 and above build JobInfoScheduler; clock is used only by AlarmManagerScheduler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new JobInfoScheduler(context, eventStore, schedulerConfig);
        }
        return new AlarmManagerScheduler(context, eventStore, clock, schedulerConfig);
    }

    public GraphProvider(Provider contextProvider, Provider eventStoreProvider, Provider schedulerConfigProvider) {
        TimeModule_UptimeClockFactory configDefaults = TimeModule_UptimeClockFactory.create();
        this.contextProvider = contextProvider;
        this.graph = eventStoreProvider;
        this.resultList = schedulerConfigProvider;
        this.config = configDefaults;
    }
}
