/*
 * A single shared instance that stands for "no meaningful value" and prints as kotlin.Unit.
 */
package stdlib.util;

import org.jetbrains.annotations.NotNull;

public final class UnitValue {
    @NotNull
    public static final UnitValue INSTANCE = new UnitValue();

    @Override
    @NotNull
    public final String toString() {
        return "kotlin.Unit";
    }
}
