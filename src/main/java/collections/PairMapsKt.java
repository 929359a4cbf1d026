/*
 * Turns a list of Pair objects into a map whose kind depends on the list size: the shared empty
 * map for none, a singleton map for one, and otherwise a LinkedHashMap sized by calculateCapacity
 * and filled in list order by putAllPairs.
 */
package collections;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import stdlib.util.Pair;

public class PairMapsKt extends MapsKt {
    @NotNull
    public static final Map toMap(@NotNull ArrayList arrayList) {
        Map emptyMap = kotlin.collections.MapsKt.emptyMap();
        int size = arrayList.size();
        if (size != 0) {
            if (size != 1) {
                // For 4 pairs the capacity is (int)(4 / 0.75 + 1) = 6.
                LinkedHashMap linkedHashMap = new LinkedHashMap(calculateCapacity(arrayList.size()));
                putAllPairs(arrayList, linkedHashMap);
                return linkedHashMap;
            }
            Pair pair = (Pair) arrayList.get(0);
            return Collections.singletonMap(pair.first, pair.second);
        }
        return emptyMap;
    }

    @NotNull
    public static final void putAllPairs(@NotNull ArrayList arrayList, @NotNull LinkedHashMap linkedHashMap) {
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            Pair pair = (Pair) it.next();
            // A later pair with an equal first value overwrites the earlier one, so the map can
            // end up smaller than the list.
            linkedHashMap.put(pair.first, pair.second);
        }
    }
}
