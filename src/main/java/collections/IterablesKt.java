/*
 * Reports an iterable's size when it is a Collection, else a fixed estimate of 10.
 */
package collections;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public class IterablesKt extends MapsKt {
    public static final int sizeOrDefault(@NotNull Iterable iterable) {
        return iterable instanceof Collection ? ((Collection) iterable).size() : 10;
    }
}
