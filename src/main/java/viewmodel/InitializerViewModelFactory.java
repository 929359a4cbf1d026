package viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public final class InitializerViewModelFactory implements ViewModelProvider.Factory {

    @NotNull
    public final ViewModelInitializer<?>[] initializers;

    public InitializerViewModelFactory(@NotNull ViewModelInitializer<?>... initializers) {
        this.initializers = initializers;
    }

    @Override
    @NotNull
    public final ViewModel create(@NotNull Class cls, @NotNull CreationExtras creationExtras) {
        ViewModel viewModel = null;
        // The last initializer registered for the class decides the result.
        for (ViewModelInitializer<?> viewModelInitializer : this.initializers) {
            if (Objects.equals(viewModelInitializer.viewModelClass, cls)) {
                Object created = viewModelInitializer.initializer.invoke(creationExtras);
                if (created instanceof ViewModel) {
                    viewModel = (ViewModel) created;
                } else {
                    // A matching initializer that returns something other than a ViewModel clears any
                    // earlier match.
                    viewModel = null;
                }
            }
        }
        // Thrown both when nothing matched and when the last match produced no ViewModel.
        if (viewModel == null) {
            throw new IllegalArgumentException("No initializer set for given class ".concat(cls.getName()));
        }
        return viewModel;
    }

    @Override
    public final ViewModel create(Class cls) {
        // The form without extras always throws; callers must pass the extras.
        throw new UnsupportedOperationException("Factory.create(String) is unsupported.  This Factory requires `CreationExtras` to be passed into `create` method.");
    }
}
