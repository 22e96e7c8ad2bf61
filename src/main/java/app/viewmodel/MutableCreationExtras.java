package app.viewmodel;

import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MutableCreationExtras extends CreationExtras {
    public MutableCreationExtras() {
        // Mask 1 sets bit 0, so the null argument is ignored and the extras start from
        // Empty.INSTANCE.
        this(null, 1,null);
    }

    /**
     * Sets a value associated with a {@link Key Key&lt;T&gt;} for this object.
     * <p>
     * If the map previously contained a mapping for the key, the old value is replaced.
     *
     * @param key   the key that should be assigned a value
     * @param value the value
     */
    public final void set(CreationExtras.Key key, Object value) {
        Intrinsics.checkNotNullParameter(key, "key");
        this.getMap$lifecycle_viewmodel_release().put(key, value);
    }

    @Override
    public Object get(CreationExtras.Key key) {
        return this.getMap$lifecycle_viewmodel_release().get(key);
    }

    /*
    * Creates a new MutableCreationExtras with the copies of all mappings (using the key's &
    * value's reference) from the {@code initialExtras}.
    *
    * @param initialExtras from which mappings will be taken
    */
    public MutableCreationExtras(CreationExtras initialExtras) {
        Intrinsics.checkNotNullParameter(initialExtras, "initialExtras");
        this.getMap$lifecycle_viewmodel_release().putAll(initialExtras.getMap$lifecycle_viewmodel_release());
    }

    // bit 0 of the mask replaces the given extras by the empty extras
    public MutableCreationExtras(CreationExtras initialExtras, int defaultsMask, DefaultConstructorMarker marker) {
        // Mask 1 or 3 uses Empty.INSTANCE. Mask 0 or 2 uses initialExtras as given.
        this((defaultsMask & 1) != 0 ? CreationExtras.Empty.INSTANCE : initialExtras);
    }
}
