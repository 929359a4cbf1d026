/*
 * Holds the restored state Bundle and a map of SavedStateProviders by key. Restored entries can be
 * taken only once restored is true, and each key is removed as it is consumed.
 */
package savedstate;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.arch.core.internal.SafeIterableMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressLint({"RestrictedApi"})
public final class SavedStateRegistry {
    public boolean attached;
    @Nullable
    public Bundle restoredState;
    public boolean restored;
    @NotNull
    public final SafeIterableMap<String, SavedStateProvider> components = new SafeIterableMap<>();

    @Nullable
    public final Bundle consumeRestoredStateForKey(@NotNull String key) {
        Bundle bundle;
        boolean isRestored = this.restored;
        if (isRestored) {
            Bundle state = this.restoredState;
            if (state != null) {
                bundle = state.getBundle(key);
            } else {
                bundle = null;
            }
            Bundle current = this.restoredState;
            if (current != null) {
                current.remove(key);
            }
            Bundle remaining = this.restoredState;
            if (remaining == null || !remaining.isEmpty()) {
                return bundle;
            }
            this.restoredState = null;
            return bundle;
        }
        throw new IllegalStateException("You can consumeRestoredStateForKey only after super.onCreate of corresponding component".toString());
    }

    // The first provider registered under a key is kept. A second registration with the same key
    // throws IllegalArgumentException and leaves the map unchanged.
    public final void registerSavedStateProvider(@NotNull String key, @NotNull SavedStateProvider provider) {
        SafeIterableMap<String, SavedStateProvider> map = this.components;
        boolean isNew = true;
        // Appends a new entry at the tail of the linked map, or returns the one already there
        Object previous = map.putIfAbsent(key, provider);
        if (((SavedStateProvider) previous) != null) {
            isNew = false;
        }
        if (!isNew) {
            throw new IllegalArgumentException("SavedStateProvider with the given key is already registered".toString());
        }
    }

    public interface OnRecreateListener {
        void onRecreated(@NotNull SavedStateRegistryOwner owner);
    }

    public interface SavedStateProvider {
        @NotNull
        Bundle saveState();
    }
}
