package app.util.provider;

/**
 * Something that hands out a value.
 */
public interface BaseProvider {
    /**
     * Untyped: each caller must cast the result to what it expects.
     */
    Object get();
}
