package savedstate;

import androidx.lifecycle.f_2;
import androidx.lifecycle.h_2;
import androidx.lifecycle.j_2;

/**
 * Observes lifecycle events on behalf of one SavedStateRegistry.
 */
public final class RestoreOnStartObserver implements h_2 {
    public final SavedStateRegistry registry;

    public RestoreOnStartObserver(SavedStateRegistry registry) {
        this.registry = registry;
    }

    /**
     * Only ON_START and ON_STOP touch the registry; a null registry then throws. All other events
     * are ignored.
     */
    @Override // androidx.lifecycle.h_2
    public final void d(j_2 p, f_2.b_2 event) {
        SavedStateRegistry registry = this.registry;
        if (event == f_2.b_2.ON_START || event == f_2.b_2.ON_STOP) {
            registry.getClass();
        }
    }
}
