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

/**
 * The no-argument constructor fills the fields for visit(); the three-argument one fills them with
 * providers for get().
 */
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

    // Depth-first visit that appends the dependencies of obj before obj itself; fails on a cycle.
    public final void visit(Object obj, ArrayList arrayList, HashSet hashSet) {
        // Already emitted, so a dependency shared by several nodes is added once.
        if (arrayList.contains(obj)) {
            return;
        }
        // Meeting a node still on the current path means the path loops back on itself.
        if (hashSet.contains(obj)) {
            throw new RuntimeException("This graph contains cyclic dependencies");
        }
        hashSet.add(obj);
        // A node with no entry in the graph has no dependencies.
        ArrayList arrayList2 = (ArrayList) ((SimpleArrayMap) this.graph).getOrDefault(obj, null);
        if (arrayList2 != null) {
            int size = arrayList2.size();
            for (int i = 0; i < size; i++) {
                visit(arrayList2.get(i), arrayList, hashSet);
            }
        }
        // Leaving the path here lets a node reached again through another branch count as done,
        // not as a cycle.
        hashSet.remove(obj);
        arrayList.add(obj);
    }

    @Override
    public final Object get() {
        Context context = (Context) ((Provider) this.contextProvider).get();
        EventStore scheduler = (EventStore) ((Provider) this.graph).get();
        SchedulerConfig providerSettings = (SchedulerConfig) ((Provider) this.resultList).get();
        Clock configStore = (Clock) ((Provider) this.config).get();
        // API 21 and above build JobInfoScheduler; configStore is used only by AlarmManagerScheduler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new JobInfoScheduler(context, scheduler, providerSettings);
        }
        return new AlarmManagerScheduler(context, scheduler, configStore, providerSettings);
    }

    public GraphProvider(Provider provider, Provider provider2, Provider provider3) {
        TimeModule_UptimeClockFactory configDefaults = TimeModule_UptimeClockFactory.create();
        this.contextProvider = provider;
        this.graph = provider2;
        this.resultList = provider3;
        // Config is always the default instance, never one of the passed providers.
        this.config = configDefaults;
    }
}
