/*
 * Pairs a ViewModel class with the function that builds it; InitializerViewModelFactory matches
 * initializers on viewModelClass and calls initializer with the creation extras, so the class
 * given here is the only key a factory can match.
 */
package viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public final class ViewModelInitializer<T extends ViewModel> {

    @NotNull
    public final Function1<CreationExtras, T> initializer;

    @NotNull
    public final Class<T> viewModelClass;

    /**
     * Only the class varies; every instance uses the same SavedStateHandlesInitializer.
     */
    public ViewModelInitializer(@NotNull Class cls) {
        SavedStateHandlesInitializer defaultInitializer = SavedStateHandlesInitializer.INSTANCE;
        this.viewModelClass = cls;
        this.initializer = defaultInitializer;
    }
}
