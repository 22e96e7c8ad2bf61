/*
 * Looks up display texts for signs, natal ascendant, midheaven and planet placements, and transit
 * aspects, from a source opened for one language. A caller opens it, takes texts keyed by sign,
 * planet, angle and aspect type, then closes it. Headline and meaning are fetched separately for
 * the same aspect key.
 */
package texts;

import astro.angles.Angle.AngleName;
import astro.dignity.Planet.PlanetName;
import astrology.aspect.AspectDef.AspectType;
import zodiac.Zodiac.ZodiacSign;

/**
 * The texts shown for signs, natal positions and transits, in the app language.
 */
public interface AspectTextSource {

    /**
     * Must be called before any getter. It returns an AspectTextSource, so the open can be chained
     * into the first lookup.
     */
    AspectTextSource open(boolean update, String language);

    void close();

    String getSignMeaning(ZodiacSign signName);

    String getRadixAscendantInSignMeaning(ZodiacSign zodiacSignName);

    String getRadixMidheavenInSignMeaning(ZodiacSign zodiacSignName);

    String getRadixPlanetInSignMeaning(PlanetName planetName, ZodiacSign zodiacSignName);

    String getTransitAspectPlanetPlanetHeadline(PlanetName planetName1, PlanetName planetName2, AspectType aspectType);

    String getTransitAspectPlanetPlanetMeaning(PlanetName planetName1, PlanetName planetName2, AspectType aspectType);

    String getTransitAspectPlanetAxisHeadline(PlanetName planetName, AngleName angle, AspectType aspectType);

    String getTransitAspectPlanetAxisMeaning(PlanetName planetName, AngleName angle, AspectType aspectType);
}
