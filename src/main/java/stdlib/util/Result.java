/*
 * Marks a failure so it can be told apart from an ordinary value held as a plain Object. An object
 * counts as a failure exactly when it is a Result.Failure. exceptionOrNull returns the Throwable
 * inside a Failure and null for anything else.
 */
package stdlib.util;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import lang.support.NullChecks;

public final class Result<T> implements Serializable {
    @Nullable
    public static final Throwable exceptionOrNull(Object object) {
        return object instanceof Failure ? ((Failure) object).exception : null;
    }

    public static final class Failure implements Serializable {
        @NotNull
        public final Throwable exception;

        /**
         * The exception goes through a not-null parameter check before it is stored.
         */
        public Failure(@NotNull Throwable throwable) {
            NullChecks.checkNotNullParameter(throwable, "exception");
            this.exception = throwable;
        }

        @Override
        public final boolean equals(@Nullable Object object) {
            // Two failures are equal exactly when their exceptions are equal, which matches
            // hashCode using only the exception.
            if (object instanceof Failure && NullChecks.areEqual(this.exception, ((Failure) object).exception)) {
                return true;
            }
            return false;
        }

        @Override
        public final int hashCode() {
            return this.exception.hashCode();
        }

        @Override
        @NotNull
        public final String toString() {
            return "Failure(" + this.exception + ")";
        }
    }
}
