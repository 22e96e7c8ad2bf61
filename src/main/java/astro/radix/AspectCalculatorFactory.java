package astro.radix;

/**
 * Factory for the aspect calculator.
 */
public abstract class AspectCalculatorFactory {
    /**
     * Creates an AspectSearcher object to find interactions between zodiac positions.
     *
     * @return AspectSearcher The AspectSearcher object.
     */
    public static AspectSearcher createAspectFinder() {
        // A new instance on every call.
        return new AspectCalculator();
    }
}
