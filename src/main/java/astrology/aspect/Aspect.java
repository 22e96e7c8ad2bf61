package astrology.aspect;

import astro.aspect.RatableSource;
import java.io.Serializable;
import zodiac.ZodiacPosition;

/**
 * Angle between two positions, with its deviation from the exact angle readable in radians or
 * degrees.
 */
public interface Aspect extends Serializable, RatableSource
{
    AspectDef getDefinition();

    double getDeviation(boolean radians);

    ZodiacPosition getFirst();

    double getDeviation();

    ZodiacPosition getSecond();
}
