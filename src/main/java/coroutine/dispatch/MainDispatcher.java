/*
 * Base for main-thread coroutine dispatchers that gives them a readable toString. It compares the
 * instance with the dispatcher loaded by MainDispatcherLoader and with that dispatcher's immediate
 * variant. Subclasses supply their own immediate dispatcher through getImmediate.
 */
package coroutine.dispatch;

import kotlinx.coroutines.DebugStringsKt;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.internal.MainDispatcherLoader;
import kotlinx.coroutines.scheduling.DefaultScheduler;

import org.jetbrains.annotations.NotNull;

public abstract class MainDispatcher extends MainCoroutineDispatcher {
    @Override
    @NotNull
    public String toString() {
        DefaultScheduler defaultScheduler = DefaultScheduler.INSTANCE;
        MainCoroutineDispatcher main = MainDispatcherLoader.dispatcher;
        String name;
        if (this == main) {
            name = "Dispatchers.Main";
        } else {
            MainCoroutineDispatcher immediate = null;
            try {
                // The loaded dispatcher may not support an immediate variant; immediate then stays
                // null, and this instance cannot match it.
                immediate = main.getImmediate();
            } catch (UnsupportedOperationException unused) {
            }
            if (this == immediate) {
                name = "Dispatchers.Main.immediate";
            } else {
                name = null;
            }
        }
        // Neither main nor immediate: fall back to class name and identity address
        return name == null ? getClass().getSimpleName() + "@" + DebugStringsKt.getHexAddress(this) : name;
    }

    @NotNull
    public abstract MainDispatcher getImmediate();
}
