package astrology.aspect;

import app.astro.coords.JulianDay;

/**
 * An aspect fixed to the Julian day on which it is exact.
 */
public interface ExactAspect extends Aspect
{
    JulianDay getDate();
}
