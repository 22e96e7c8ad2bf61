package app.viewmodel;

import app.functions.UnaryFunction;
import app.internal.Checks;

/**
 * Pairs a ViewModel class with the function that creates it. Both are required and fixed after
 * construction.
 */
public final class ViewModelInitializer {
    public final Class modelClass;

    public final UnaryFunction initializer;

    public ViewModelInitializer(Class clazz, UnaryFunction initializer) {
        Checks.checkNotNullParameter(clazz, "clazz");
        Checks.checkNotNullParameter(initializer, "initializer");
        this.modelClass = clazz;
        this.initializer = initializer;
    }

    public final Class getModelClass() {
        return this.modelClass;
    }

    public final UnaryFunction getInitializer() {
        return this.initializer;
    }
}
