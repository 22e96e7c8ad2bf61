package supply;

/**
 * Supplies a value.
 */
public interface Supplier {
    /**
     * Returns Object, so callers must cast, and a mismatch fails only at runtime.
     */
    Object get();
}
