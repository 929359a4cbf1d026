package coroutine.dispatch;

import kotlinx.coroutines.EventLoop;

import org.jetbrains.annotations.NotNull;

/**
 * Holds one EventLoop per thread; each thread sees only its own value, null until set.
 */
public final class EventLoopHolder {
    @NotNull
    public static final ThreadLocal<EventLoop> loopLocal = new ThreadLocal<>();

}
