package astro.radix;

import java.io.Serializable;
import java.util.List;

import org.joda.time.DateTime;

import astro.angles.Angle;
import astro.chart.ChartException;
import astro.dignity.Planet;
import astro.houses.House;
import astro.houses.HouseSystem;
import astro.aspect.Ratable;
import earth.Ephemeris;
import zodiac.ZodiacPosition;

/**
 * A chart (radix) with its planets, angles and houses.
 */
public interface Radix extends Serializable {

    DateTime getDateTime();

    /**
     * Aspects between the planets of another radix and the points of this one.
     *
     * @param aspectRadix   A radix for transits or synastry.
     * @param aspectDefs    The aspects definitions to use.
     * @param includeAngles Whether the houses are included.
     * @return A list containing the aspects.
     */
    List getAspectsTo(Radix aspectRadix, List aspectDefs, boolean includeAngles);

    /**
     * Returns the rating for that concrete object.
     *
     * @param context The object we need the rating of.
     * @return The rating of the object.
     */
    Ratable getRatable(ZodiacPosition context) throws ChartException;

    HouseSystem getHouses();

    List getPlanetsInHouse(HouseSystem.HouseAngle houseAngle);

    Planet getPlanet(Planet.PlanetName planetName);

    Angle getImumCoeli();

    Angle getMidheaven();

    Angle getDescendant();

    House getHouse(HouseSystem.HouseAngle houseAngle);

    /**
     * Matches the first house, which is replaced by this angle when aspects are searched.
     */
    Angle getAscendant();

    /**
     * Return the cross aspects between two given radix.
     *
     * @param targetChart      The radix object to synastry to.
     * @param orbFactor        The orb to be multiplied by the aspects orbs.
     * @param includeHouses    Whether houses are included.
     * @param calculatePlanets Whether planets are included.
     * @return The two radix aspects.
     */
    RadixPair getSynastry(Radix targetChart, float orbFactor, boolean includeHouses, boolean calculatePlanets);

    Ephemeris getEphemeris();
}
