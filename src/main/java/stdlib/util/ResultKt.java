/*
 * Wraps a Throwable in a Result.Failure after checking the argument; the Failure constructor then
 * runs the same check again.
 */
package stdlib.util;

import org.jetbrains.annotations.NotNull;

import lang.support.NullChecks;

public final class ResultKt {
    @NotNull
    public static final Result.Failure createFailure(@NotNull Throwable throwable) {
        NullChecks.checkNotNullParameter(throwable, "exception");
        return new Result.Failure(throwable);
    }
}
