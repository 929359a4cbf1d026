package collections;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class MapsKt {
    // Initial hash map capacity that holds i entries at a load factor of 0.75 without resizing.
    public static final int calculateCapacity(int i) {
        // Negative counts are returned unchanged.
        if (i < 0) {
            return i;
        }
        if (i < 3) {
            return i + 1;
        }
        if (i < 1073741824) {
            // Sized so i entries stay under the 0.75 load factor, e.g. 12 entries give 12 / 0.75 +
            // 1 = 17.
            return (int) ((i / 0.75f) + 1.0f);
        }
        return Integer.MAX_VALUE;
    }

    @NotNull
    public static final Map toSingletonMap(@NotNull LinkedHashMap linkedHashMap) {
        // Only the first entry is kept; an empty map makes next() throw NoSuchElementException.
        Map.Entry entry = (Map.Entry) linkedHashMap.entrySet().iterator().next();
        return Collections.singletonMap(entry.getKey(), entry.getValue());
    }
}
