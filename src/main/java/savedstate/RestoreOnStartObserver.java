/*
 * Lifecycle observer that holds a SavedStateRegistry. On ON_START or ON_STOP it only calls
 * getClass on the registry, which reads and changes no registry state. A null registry therefore
 * raises NullPointerException at those events.
 */
package savedstate;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class RestoreOnStartObserver implements LifecycleEventObserver {
    public final SavedStateRegistry registry;

    public RestoreOnStartObserver(SavedStateRegistry registry) {
        this.registry = registry;
    }

    @Override // androidx.lifecycle.LifecycleEventObserver
    public final void onStateChanged(LifecycleOwner p, Lifecycle.Event event) {
        SavedStateRegistry registry = this.registry;
        if (event == Lifecycle.Event.ON_START || event == Lifecycle.Event.ON_STOP) {
            registry.getClass();
        }
    }
}
