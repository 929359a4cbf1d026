package savedstate;

import androidx.lifecycle.j_2;

import org.jetbrains.annotations.NotNull;

/**
 * Gives access to the SavedStateRegistry belonging to this owner.
 */
public interface SavedStateRegistryOwner extends j_2 {
    @NotNull
    SavedStateRegistry getSavedStateRegistry();
}
