package injection;

import android.content.Context;
import android.os.Build;

import androidx.lifecycle.n_2;

import java.util.ArrayList;
import java.util.HashSet;

import pools.BufferPool;

import graphs.GraphMap;

import scheduling.LegacyProvider;
import scheduling.ModernProvider;
import scheduling.ProviderSettings;

import schedulers.Scheduler;

import config.ConfigDefaults;
import config.ConfigStore;

import factories.InstanceFactory;

import providers.Provider;

/**
 * The no-argument constructor fills the fields for visit(); the three-argument one fills them with
 * providers for get().
 */
public final class GraphProvider implements InstanceFactory {
    public final Object config;
    public final Object contextProvider;
    public final Object graph;
    public final Object resultList;

    public GraphProvider() {
        this.contextProvider = new BufferPool(10, 0);
        this.graph = new GraphMap();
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
        ArrayList arrayList2 = (ArrayList) ((GraphMap) this.graph).getOrDefault(obj, null);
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
        Scheduler scheduler = (Scheduler) ((Provider) this.graph).get();
        ProviderSettings providerSettings = (ProviderSettings) ((Provider) this.resultList).get();
        ConfigStore configStore = (ConfigStore) ((Provider) this.config).get();
        // API 21 and above build ModernProvider; configStore is used only by LegacyProvider.
        if (Build.VERSION.SDK_INT >= 21) {
            return new ModernProvider(context, scheduler, providerSettings);
        }
        return new LegacyProvider(context, providerSettings, scheduler, configStore);
    }

    public GraphProvider(Provider provider, Provider provider2, n_2 provider3) {
        ConfigDefaults configDefaults = ConfigDefaults.Default.INSTANCE;
        this.contextProvider = provider;
        this.graph = provider2;
        this.resultList = provider3;
        // Config is always the default instance, never one of the passed providers.
        this.config = configDefaults;
    }
}
