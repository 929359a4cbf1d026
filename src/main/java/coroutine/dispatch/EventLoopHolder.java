package coroutine.dispatch;

import org.jetbrains.annotations.NotNull;

/**
 * Holds one CategoryAdapter per thread; each thread sees only its own value, null until set.
 */
public final class EventLoopHolder {
    @NotNull
    public static final ThreadLocal<CategoryAdapter> loopLocal = new ThreadLocal<>();

}
