/*
 * Holds creation extras in an insertion-ordered map, with a shared Empty instance whose map starts
 * out with no entries.
 */
package viewmodel;

import java.util.LinkedHashMap;

import org.jetbrains.annotations.NotNull;

public abstract class CreationExtras {

    @NotNull
    public final LinkedHashMap map = new LinkedHashMap();

    public static final class Empty extends CreationExtras {

        @NotNull
        public static final Empty INSTANCE = new Empty();
    }
}
