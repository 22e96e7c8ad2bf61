/*
 * ViewModel factory built from a fixed list of class-to-creator pairs. It runs the creator
 * registered for the requested class with the creation extras. If nothing matches, or the creator
 * returns no ViewModel, it throws IllegalArgumentException.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.internal.Intrinsics;

public final class CompositeViewModelFactory implements ViewModelProvider.Factory {
    public final ViewModelInitializer[] initializers;

    public CompositeViewModelFactory(ViewModelInitializer ...initializers) {
        Intrinsics.checkNotNullParameter(initializers, "initializers");
        this.initializers = initializers;
    }

    @Override
    public ViewModel create(Class modelClass, CreationExtras creationExtras) {
        Intrinsics.checkNotNullParameter(modelClass, "modelClass");
        Intrinsics.checkNotNullParameter(creationExtras, "extras");
        ViewModel viewModel = null;
        ViewModel it = null;
        // The whole array is scanned without stopping, so the last matching entry wins. For
        // example, two entries for one class both run their creators, and the second result is
        // returned.
        for (ViewModelInitializer viewModelInitializer : initializers) {
            // The classes must be equal; a superclass or subclass of the requested type does not
            // match.
            if (Intrinsics.areEqual(viewModelInitializer.getModelClass(), modelClass)) {
                Object invoked = viewModelInitializer.getInitializer().invoke(creationExtras);
                // A result that is not a ViewModel counts as null and replaces any earlier match.
                if (invoked instanceof ViewModel) {
                    it = (ViewModel) invoked;
                } else {
                    it = null;
                }
                viewModel = it;
            }
        }
        // This covers both cases: no matching initializer, and a last match that returned
        // something other than a ViewModel.
        if (viewModel == null) {
            throw new IllegalArgumentException("No initializer set for given class " + modelClass.getName());
        }
        return viewModel;
    }
}
