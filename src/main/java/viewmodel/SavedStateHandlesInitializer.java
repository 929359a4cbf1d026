package viewmodel;

import androidx.lifecycle.SavedStateHandlesVM;

import kotlin.jvm.functions.Function1;

/**
 * The one initializer the factory is built with: a new holder of saved-state handles, whatever the
 * extras.
 */
@SuppressWarnings("rawtypes")
public final class SavedStateHandlesInitializer implements Function1 {
    public static final SavedStateHandlesInitializer INSTANCE = new SavedStateHandlesInitializer();

    @Override
    public Object invoke(Object extras) {
        return new SavedStateHandlesVM();
    }
}
