package astro.radix;

import astrology.aspect.Aspect;
import astrology.aspect.AspectGroup;
import astro.chart.ChartException;
import ephemeris.EphemerisException;

/**
 * This defines one object which has results for inner and outer radix.
 */
public interface RadixPair {
    /**
     * Gives back the inner radix.
     *
     * @return The inner radix.
     */
    Radix getInner();

    /**
     * Gives back the outer radix.
     *
     * @return The outer radix.
     */
    Radix getOuter();

    /**
     * Returns the aspect group for the given aspect.
     *
     * @param aspect The aspect.
     * @return The aspect group.
     * @throws EphemerisException The ephemeris calculus failed.
     * @throws ChartException     Some values of the chart do not support the requested operation.
     */
    AspectGroup getTransit(Aspect aspect) throws EphemerisException, ChartException;
}
