/*
 * Copies another extras object's entries into its own map when built, from Empty.INSTANCE by
 * default; after that the two maps are separate.
 */
package viewmodel;

import java.util.LinkedHashMap;

import org.jetbrains.annotations.NotNull;

public final class MutableCreationExtras extends CreationExtras {
    public MutableCreationExtras() {
        this(Empty.INSTANCE);
    }

    public MutableCreationExtras(@NotNull CreationExtras creationExtras) {
        LinkedHashMap linkedHashMap = this.map;
        linkedHashMap.putAll(creationExtras.map);
    }
}
