package coroutine.dispatch;

import maindispatch.MainDispatcherHolder;

import org.jetbrains.annotations.NotNull;

/**
 * Dispatcher whose toString reports whether it is the holder's main dispatcher or that
 * dispatcher's immediate variant.
 */
public abstract class MainDispatcher extends BaseDispatcher {
    @Override
    @NotNull
    public String toString() {
        kotlinx.coroutines.scheduling.b_2 defaultScheduler = DispatcherDefaults.defaultScheduler;
        MainDispatcher main = MainDispatcherHolder.dispatcher;
        String name;
        if (this == main) {
            name = "Dispatchers.Main";
        } else {
            MainDispatcher immediate = null;
            try {
                // getImmediate may throw UnsupportedOperationException; immediate then stays null,
                // so only the main check can match.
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
        return name == null ? getClass().getSimpleName() + "@" + CopyClickListener.addressOf(this) : name;
    }

    @NotNull
    public abstract MainDispatcher getImmediate();
}
