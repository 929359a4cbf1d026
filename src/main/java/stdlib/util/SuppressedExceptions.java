/*
 * A singleton whose static addSuppressed attaches one Throwable to another as suppressed, through
 * the platform implementations. SynchronizedLazyImpl also uses INSTANCE as its marker for "not
 * computed yet".
 */
package stdlib.util;

import org.jetbrains.annotations.NotNull;

import kotlin.internal.PlatformImplementationsKt;
import lang.support.NullChecks;

public class SuppressedExceptions {
    @NotNull
    public static final SuppressedExceptions INSTANCE = new SuppressedExceptions();

    public static final void addSuppressed(@NotNull Throwable receiver, @NotNull Throwable exception) {
        NullChecks.checkNotNullParameter(receiver, "<this>");
        NullChecks.checkNotNullParameter(exception, "exception");
        // Self-suppression is skipped because Throwable.addSuppressed does not allow an exception
        // to suppress itself.
        if (receiver != exception) {
            PlatformImplementationsKt.IMPLEMENTATIONS.addSuppressed(receiver, exception);
        }
    }
}
