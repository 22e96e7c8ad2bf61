package app.viewmodel;

import androidx.lifecycle.b0_2;
import androidx.lifecycle.c0_2;

import app.internal.Checks;

public final class CompositeViewModelFactory implements c0_2.b_2 {
    public final ViewModelInitializer[] initializers;

    public CompositeViewModelFactory(ViewModelInitializer ...initializers) {
        Checks.checkNotNullParameter(initializers, "initializers");
        this.initializers = initializers;
    }

    @Override
    public b0_2 b(Class modelClass, CreationExtras creationExtras) {
        Checks.checkNotNullParameter(modelClass, "modelClass");
        Checks.checkNotNullParameter(creationExtras, "extras");
        b0_2 viewModel = null;
        b0_2 it = null;
        // All initializers are scanned. If several match the class, the last one wins.
        for (ViewModelInitializer viewModelInitializer : initializers) {
            if (Checks.areEqual(viewModelInitializer.getModelClass(), modelClass)) {
                Object invoked = viewModelInitializer.getInitializer().invoke(creationExtras);
                // A result that is not a b0_2 counts as null and replaces any earlier match.
                if (invoked instanceof b0_2) {
                    it = (b0_2) invoked;
                } else {
                    it = null;
                }
                viewModel = it;
            }
        }
        // Thrown when nothing matches, and also when the last match returned null or another type.
        if (viewModel == null) {
            throw new IllegalArgumentException("No initializer set for given class " + modelClass.getName());
        }
        return viewModel;
    }
}
