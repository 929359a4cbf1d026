package viewmodel;

import androidx.lifecycle.a0_2;
import androidx.lifecycle.x_2;

import functions.Function1;

import org.jetbrains.annotations.NotNull;

public final class ViewModelInitializer<T extends a0_2> {

    @NotNull
    public final Function1<CreationExtras, T> initializer;

    @NotNull
    public final Class<T> viewModelClass;

    /**
     * Only the class varies; every instance uses the same x_2.i initializer.
     */
    public ViewModelInitializer(@NotNull Class cls) {
        x_2 defaultInitializer = x_2.i;
        this.viewModelClass = cls;
        this.initializer = defaultInitializer;
    }
}
