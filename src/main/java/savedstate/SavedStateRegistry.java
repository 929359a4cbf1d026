package savedstate;

import android.annotation.SuppressLint;
import android.os.Bundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds restored state per key and the providers that will save it.
 */
@SuppressLint({"RestrictedApi"})
public final class SavedStateRegistry {
    public boolean attached;
    @Nullable
    public Bundle restoredState;
    public boolean restored;
    @NotNull
    public final l.b_2<String, SavedStateProvider> components = new l.b_2<>();

    // Throws until restored is set. Each key's bundle is handed out once and then removed. Once
    // the last key is taken, restoredState drops to null, so later calls return null.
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
            // Keep the bundle while keys remain. Clear it only once it is empty.
            if (remaining == null || !remaining.isEmpty()) {
                return bundle;
            }
            this.restoredState = null;
            return bundle;
        }
        throw new IllegalStateException("You can consumeRestoredStateForKey only after super.onCreate of corresponding component".toString());
    }

    // A key may be registered only once. A new key is appended. A key that is already present
    // throws and leaves the map unchanged.
    public final void registerSavedStateProvider(@NotNull String key, @NotNull SavedStateProvider provider) {
        l.b_2<String, SavedStateProvider> map = this.components;
        l.b_2.c_2<String, SavedStateProvider> existing = map.a(key);
        boolean isNew = true;
        Object previous;
        if (existing != null) {
            previous = existing.j;
        } else {
            // Append a new entry at the tail of the linked map
            l.b_2.c_2 entry = new l.b_2.c_2(key, provider);
            map.l++;
            l.b_2.c_2<String, SavedStateProvider> last = map.j;
            if (last == null) {
                map.i = entry;
                map.j = entry;
            } else {
                last.k = entry;
                entry.l = last;
                map.j = entry;
            }
            previous = null;
        }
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
