/*
 * Attaches a Julian day to an aspect and rejects a null aspect or date before the dated copy is
 * built.
 */
package astrology.aspect;

import app.astro.coords.JulianDay;

public abstract class DatedAspectFactory
{
    public static ExactAspect create(final Aspect aspect, final JulianDay date)
    {
        if (aspect == null) throw new IllegalArgumentException("The aspect must not be null");
        if (date == null) throw new IllegalArgumentException("The date must not be null");
        // The copy reruns the orb and null-position checks of AspectImpl on the aspect's values.
        return new DatedAspectImpl(aspect, date);
    }
}
