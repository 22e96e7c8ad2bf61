package app.viewmodel;

import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Collects `ViewModel` classes together with their creator functions and builds
 * a factory for the `ViewModelProvider`s out of them.
 */
public final class ViewModelInitializerBuilder {
    /**
     * Kept in insertion order. Duplicates for one class are allowed, and the later one wins in the
     * factory.
     */
    public final List initializers = new ArrayList();

    /**
     * Adds a `ViewModel` type and the corresponding creator function to the factory.
     *
     * @param clazz The class of the `ViewModel` that should be build with the builder.
     * @param initializer Function that will be called to create the `ViewModel`.
     */
    public final void addInitializer(KClass clazz, Function1 initializer) {
        Intrinsics.checkNotNullParameter(clazz, "clazz");
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        // The ClassReference becomes a Java class so the factory can compare it with the requested
        // modelClass.
        this.initializers.add(new ViewModelInitializer(JvmClassMappingKt.getJavaClass(clazz), initializer));
    }

    public final ViewModelProvider.Factory build() {
        // Snapshot of the current list. Initializers added after build() do not reach the returned
        // factory.
        ViewModelInitializer[] array = (ViewModelInitializer[]) ((Collection) this.initializers).toArray(new ViewModelInitializer[0]);
        return new CompositeViewModelFactory(Arrays.copyOf(array, array.length));

    }
}
