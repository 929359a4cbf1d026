package viewmodel;

import androidx.lifecycle.a0_2;
import androidx.lifecycle.c0_2;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public final class InitializerViewModelFactory implements c0_2.a_2 {

    @NotNull
    public final ViewModelInitializer<?>[] initializers;

    public InitializerViewModelFactory(@NotNull ViewModelInitializer<?>... viewModelInitializerArr) {
        this.initializers = viewModelInitializerArr;
    }

    @Override
    @NotNull
    public final a0_2 b(@NotNull Class cls, @NotNull MutableCreationExtras creationExtras) {
        ViewModelInitializer<?>[] viewModelInitializerArr = this.initializers;
        a0_2 viewModel = null;
        // The last initializer registered for the class decides the result.
        for (ViewModelInitializer<?> viewModelInitializer : viewModelInitializerArr) {
            if (Objects.equals(viewModelInitializer.viewModelClass, cls)) {
                Object invoke = viewModelInitializer.initializer.invoke(creationExtras);
                if (invoke instanceof a0_2) {
                    viewModel = (a0_2) invoke;
                } else {
                    // A matching initializer that returns something other than an a0_2 clears any
                    // earlier match.
                    viewModel = null;
                }
            }
        }
        // Thrown both when nothing matched and when the last match produced no a0_2.
        if (viewModel == null) {
            throw new IllegalArgumentException("No initializer set for given class ".concat(cls.getName()));
        }
        return viewModel;
    }

    @Override
    public final a0_2 a(Class cls) {
        // The form without extras always throws; callers must use b().
        throw new UnsupportedOperationException("Factory.create(String) is unsupported.  This Factory requires `CreationExtras` to be passed into `create` method.");
    }
}
