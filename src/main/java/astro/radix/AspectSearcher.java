package astro.radix;

import java.util.List;

import astrology.aspect.Aspect;
import zodiac.ZodiacPosition;

/**
 * An entity able to find on demand interactions between a given Zodiac Component and others.
 */
public interface AspectSearcher {
    /**
     * Finds the aspect between two Zodiac positions.
     *
     * @param zodPoint1  The first Zodiac position to search for aspects.
     * @param zodPoint2  The second Zodiac position.
     * @param aspectDefs The aspect definitions.
     * @return The aspect if any has been found. Null, otherwise.
     */
    Aspect findAspect(ZodiacPosition zodPoint1, ZodiacPosition zodPoint2, List aspectDefs);
}
