/*
 * Hands out a DefaultTransitSearcher built from the given charts and search settings, typed only
 * as RadixPair.
 */
package astro.radix;

public abstract class TransitSearcherFactory {

    public static RadixPair create(Radix inner, Radix outer, AspectSearcher aspectSearcher, float precision,
                                   boolean searchBothWays, boolean recordEvents) {
        return new DefaultTransitSearcher(inner, outer, aspectSearcher, precision, searchBothWays, recordEvents);
    }

}
