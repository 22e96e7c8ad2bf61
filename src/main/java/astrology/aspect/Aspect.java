package astrology.aspect;

import astro.aspect.RatableSource;
import java.io.Serializable;
import zodiac.ZodiacPosition;

/**
 * Angle between two positions, with the orbit readable in radians or degrees.
 */
public interface Aspect extends Serializable, RatableSource
{
    AspectDef getOrbis();

    double getOrbitValue(boolean radians);

    ZodiacPosition getFirst();

    double getOrbitRadians();

    ZodiacPosition getSecond();
}
