package astro.radix;

/**
 * Factory to generate RadixAspects.
 */
public abstract class RadixAspectsFactory {
    /**
     * Creates the RadixAspect for an object.
     *
     * @param radix The object.
     * @return An AspectSource for that radix.
     */
    public static AspectSource createAspectSource(final Radix radix) {
        // Checked here as well as in the constructor, so the message names the factory parameter.
        if (radix == null) {
            throw new IllegalArgumentException("innerRadix must not be null");
        }

        return new RadixAspects(radix);
    }

    /**
     * Creates the RadixAspect for a pair of objects (also works for synastry).
     *
     * @param innerRadix The first object.
     * @param outerRadix The second object.
     * @return A AspectSource containing the aspect for both objects.
     */
    public static AspectSource createAspectSourceWithOuter(final Radix innerRadix, final Radix outerRadix) {
        // The outer radix may be null; the result then holds aspects within the inner radix only.
        if (innerRadix == null) {
            throw new IllegalArgumentException("innerRadix must not be null");
        }

        return new RadixAspects(innerRadix, outerRadix);
    }
}
