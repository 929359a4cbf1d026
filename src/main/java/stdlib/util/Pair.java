/*
 * An immutable holder for two values; equality, hash code and text form are all derived from both
 * values, and either value may be null.
 */
package stdlib.util;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import lang.support.NullChecks;

public final class Pair<A, B> implements Serializable {
    public final A first;
    public final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(@Nullable Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Pair)) {
            return false;
        }
        Pair other = (Pair) object;
        if (!NullChecks.areEqual(this.first, other.first)) {
            return false;
        }
        if (!NullChecks.areEqual(this.second, other.second)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        A first = this.first;
        // The hash is 31 * hash(first) + hash(second), with null counting as 0. For example, ("a",
        // null) hashes to 97 * 31 = 3007.
        int result = (first == null ? 0 : first.hashCode()) * 31;
        B second = this.second;
        return result + (second != null ? second.hashCode() : 0);
    }

    @Override
    @NotNull
    public final String toString() {
        // For example, new Pair(1, "x") prints as (1, x), and a null component prints as null.
        return "(" + this.first + ", " + this.second + ")";
    }
}
