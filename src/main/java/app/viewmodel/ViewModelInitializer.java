/*
 * Immutable pair of a ViewModel class and the function that builds it from creation extras.
 * CompositeViewModelFactory matches these pairs by class.
 */
package app.viewmodel;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ViewModelInitializer {
    public final Class modelClass;

    public final Function1 initializer;

    /**
     * Both arguments are checked for null here, so a pair never has a missing half.
     */
    public ViewModelInitializer(Class clazz, Function1 initializer) {
        Intrinsics.checkNotNullParameter(clazz, "clazz");
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        this.modelClass = clazz;
        this.initializer = initializer;
    }

    public final Class getModelClass() {
        return this.modelClass;
    }

    public final Function1 getInitializer() {
        return this.initializer;
    }
}
