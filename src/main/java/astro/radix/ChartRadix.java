package astro.radix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;

import app.astro.coords.JulianDay;
import app.astro.coords.JulianDayFactory;
import astro.angles.Angle;
import astro.angles.Angles;
import astro.angles.AnglesFactory;
import astrology.aspect.Aspect;
import astrology.aspect.AspectDef;
import astrology.aspect.AspectDefinitionImpl;
import astro.chart.ChartException;
import astro.dignity.Planet;
import astro.dignity.PlanetPositionFactory;
import astro.houses.House;
import astro.houses.HouseSystem;
import astro.houses.HouseSystemFactory;
import astro.aspect.Ratable;
import astro.aspect.RatingFactory;
import earth.Coordinates;
import ephemeris.CoordinateFactory;
import earth.Ephemeris;
import astro.orbit.Orbit;
import ephemeris.OrbitFactory;
import ephemeris.OrbitalPath;
import ephemeris.EphemerisException;
import zodiac.Zodiac;
import zodiac.ZodiacPosition;

/**
 * A chart computed for a date and a place.
 */
public class ChartRadix implements Radix {
    public final List planetTypes;
    public final Zodiac zodiac;
    public Coordinates coordinates;
    public Angles angles;
    public List planets;
    public HouseSystem houses;
    public Orbit orbitBefore;
    public Orbit orbitCenter;
    public Orbit orbitAfter;
    public Ephemeris ephemeris;

    /**
     * Constructor, builds a new {@code ChartRadix} object instance.
     *
     * @param zodiac      The zodiac to use.
     * @param date        The date of the chart.
     * @param longitude   Longitude of the place.
     * @param latitude    Latitude of the place.
     * @param planetTypes The planets to calculate, or null for all of them.
     * @param houseSystem The Houses system to use.
     */
    public ChartRadix(Zodiac zodiac, DateTime date, double longitude, double latitude, List planetTypes, HouseSystem.HouseType houseSystem) throws EphemerisException, ChartException {
        // Calculation order matters: the ephemeris and orbits must exist before initialize, which
        // uses them to place the planets.
        JulianDay julianDay;
        Coordinates coordinatesB, coordinatesA;

        this.zodiac = zodiac;

        if (date == null) {
            throw new IllegalArgumentException("Radix constructor: date must not be null!");
        }

        julianDay = JulianDayFactory.create(date);
        // The place takes latitude before longitude, the reverse of this constructor's order.
        ephemeris = new OrbitalPath(latitude, longitude, -1, date.getZone().getID());

        // Null selects every planet name, in enum order.
        if (planetTypes != null) {
            this.planetTypes = planetTypes;
        } else {
            this.planetTypes = Arrays.asList(Planet.PlanetName.values());
        }

        // Positions one day before, at and one day after the chart date.
        coordinatesB = CoordinateFactory.create(julianDay.minus(1.0));
        coordinates = CoordinateFactory.create(julianDay);
        coordinatesA = CoordinateFactory.create(julianDay.plus(1.0));
        orbitBefore = OrbitFactory.create(-1, ephemeris, coordinatesB);
        orbitCenter = OrbitFactory.create(-1, ephemeris, coordinates);
        orbitAfter = OrbitFactory.create(-1, ephemeris, coordinatesA);

        initialize(this.coordinates, ephemeris, houseSystem);
    }

    /**
     * Returns the rating for that concrete object.
     *
     * @param zc The object we need the rating of.
     * @return The rating built from the aspects where that object is involved.
     */
    @Override
    public Ratable getRatable(ZodiacPosition zc) throws ChartException {
        // Identity comparison: an equal point from another chart is rejected.
        List points = getAllPoints();

        // Verify that the ZC really belongs to this chart.
        boolean found = false;
        for (Object zodPosition : points) {
            if (zodPosition == zc) {
                found = true;
                break;
            }
        }

        if (!found) {
            throw new IllegalArgumentException("The IZodiacComponent must be part of this radix");
        }

        // Every aspect type with the standard orb, houses included, and aspects in both
        // directions.
        List searchedAspects = new ArrayList(Arrays.asList(AspectDef.AspectType.values()));
        List aspects = getAspectsOf(zc, 1.0, searchedAspects, true, false);

        if (zc instanceof Planet) {
            return RatingFactory.createPlanetRating((Planet) zc, getHouseOf(zc), aspects, houses);
        } else if (zc instanceof House) {
            House h = ((House) zc);
            return RatingFactory.createHouseRating(h, aspects, getPlanetsInHouse(h.getHouseAngle()),
                    getHouses().findDomicile(h.getHouseAngle(), planets), this.getHouses().findDignity(h.getHouseAngle(), planets, true));
        } else {
            return RatingFactory.createPointRating(zc, aspects);
        }
    }

    /**
     * Returns a list of aspects between this chart and another chart.
     *
     * @param otherRadix     The other chart.
     * @param aspectDefs     The definitions to use.
     * @param includePlanets Should we include all houses in this run?
     * @return List containing the aspects found.
     */
    @Override
    public List getAspectsTo(Radix otherRadix, List aspectDefs, boolean includePlanets) {
        // This chart is the inner radix, so the other chart supplies the planets.
        AspectSource rAspect = RadixAspectsFactory.createAspectSourceWithOuter(this, otherRadix);
        List results = rAspect.getAspects(aspectDefs, includePlanets);

        return results;
    }


    /**
     * Returns the planets placed in the given house.
     *
     * @param hp The house.
     * @return The planets in that house.
     */
    @Override
    public List getPlanetsInHouse(HouseSystem.HouseAngle hp) {
        List plInHouse = new ArrayList();

        // planets is filled by initialize, so this requires initialization to have run.
        for (Object planet1 : planets) {
            Planet planet = (Planet) planet1;

            if (planet.getHouseAngle() == hp) {
                plInHouse.add(planet);
            }
        }

        return plInHouse;
    }

    /**
     * Returns a planet in the chart, from its name.
     *
     * @param pl PlanetType.
     * @return The planet object.
     */
    @Override
    public Planet getPlanet(Planet.PlanetName pl) {
        Planet retPlanet = null;

        // Keeps scanning to the end, so if a name appears twice the last match is returned; null
        // when absent.
        for (Object planet : planets) {
            if (((Planet) planet).getPlanetName() == pl) {
                retPlanet = (Planet) planet;
            }
        }

        return retPlanet;
    }

    /**
     * Initializes the radix, with all details.
     */
    public final void initialize(Coordinates coordinates, Ephemeris ephemeris, HouseSystem.HouseType houseSystem) throws EphemerisException, ChartException {
        // Angles come before houses because the house system is built from them, and houses before
        // planets because each planet is placed into a house.
        angles = AnglesFactory.create(coordinates, ephemeris, zodiac);
        houses = HouseSystemFactory.createHouseSystem(houseSystem, coordinates, ephemeris, angles, zodiac);
        planets = new ArrayList();

        for (Object planetType : planetTypes) {
            Planet.PlanetName pType = (Planet.PlanetName) planetType;
            planets.add(PlanetPositionFactory.create(pType, orbitBefore, orbitCenter, orbitAfter, zodiac, this.houses));
        }
    }

    /**
     * @return A new List containing all the components and points in this chart.
     */
    public List getAllPoints() {
        // A new list each call; changing it leaves the chart unchanged.
        ArrayList retList = new ArrayList(this.planets);

        if (angles != null) {
            retList.add(angles.getAscendant());
            retList.add(angles.getDescendant());
            retList.add(angles.getMidheaven());
            retList.add(angles.getImumCoeli());
        }

        // Houses.
        if (this.houses != null) {
            for (HouseSystem.HouseAngle enumType : HouseSystem.HouseAngle.values()) {
                retList.add(this.houses.getHouse(enumType));
            }
        }

        return retList;
    }

    /**
     * Returns the aspects within this chart.
     *
     * @return A list of aspects.
     */
    public List getAspects(List aspectDefs, boolean includePlanets) {
        AspectSource rchart = RadixAspectsFactory.createAspectSource(this);
        List retList = rchart.getAspects(aspectDefs, includePlanets);

        return retList;
    }


    /**
     * Gives back a list of the aspects that the given point makes in the chart. Houses on the
     * angles are replaced by the corresponding angle.
     *
     * @param zc             The point to find aspects for.
     * @param factor         The orb factor.
     * @param aspectTypes    The aspect types to search.
     * @param considerHouses Whether the houses are included.
     * @param reverseAspects If true, only aspects where the point is the first one are returned.
     * @return The aspects found.
     */
    public List getAspectsOf(ZodiacPosition zc, double factor, List aspectTypes, boolean considerHouses,
                             boolean reverseAspects) {
        List retList;
        List ltopGradeList;

        retList = new ArrayList();

        // Verify if is an angle. Use the base zodiac component instead of the house.
        if (zc instanceof House && ((House) zc).getHouseAngle() == HouseSystem.HouseAngle.first) {
            zc = getAscendant();
        } else if (zc instanceof House && ((House) zc).getHouseAngle() == HouseSystem.HouseAngle.fourth) {
            zc = getImumCoeli();
        } else if (zc instanceof House && ((House) zc).getHouseAngle() == HouseSystem.HouseAngle.seventh) {
            zc = getDescendant();
        } else if (zc instanceof House && ((House) zc).getHouseAngle() == HouseSystem.HouseAngle.tenth) {
            zc = getMidheaven();
        }

        ltopGradeList = new ArrayList();
        for (Object aspectType : aspectTypes) {
            AspectDef rp = new AspectDefinitionImpl((AspectDef.AspectType) aspectType);
            // Example: an orb of 8 with factor 0.5 becomes 4.
            rp.setOrb(rp.getOrb() * factor);
            ltopGradeList.add(rp);
        }

        // Searches the whole chart and then filters by identity, so the cost does not depend on
        // the point.
        List stdchart = getAspects(ltopGradeList, considerHouses);

        for (Object aStdchart : stdchart) {
            Aspect a = (Aspect) aStdchart;

            if (a.getFirst() == zc) {
                retList.add(a);
            } else if (!reverseAspects && (a.getSecond() == zc)) {
                retList.add(a);
            }
        }

        return retList;
    }


    /**
     * Returns the cross aspects between two given radix.
     *
     * @param targetChart The other radix object.
     * @param orbFactor   Orb factor, to increase results or lower them.
     * @return The two charts aspects.
     */
    @Override
    public RadixPair getSynastry(Radix targetChart, float orbFactor, boolean includeHouses, boolean includeTransits) {
        return TransitSearcherFactory.create(this, targetChart, AspectCalculatorFactory.createAspectFinder(), orbFactor, includeHouses, includeTransits);
    }

    @Override
    public HouseSystem getHouses() {
        return houses;
    }

    /**
     * Return the House where a ZodiacPosition is.
     *
     * @param zp The zodiacPosition we want to know the house.
     * @return The house.
     */
    public House getHouseOf(ZodiacPosition zp) throws ChartException {
        // Throws ChartException if the house system cannot place the longitude.
        return houses.findHouseOfLongitude(zp.getLongitude());
    }

    @Override
    public DateTime getDateTime() {
        return coordinates.getJulianDay().toDateTime();
    }

    @Override
    public Angle getAscendant() {
        return angles.getAscendant();
    }

    @Override
    public House getHouse(HouseSystem.HouseAngle houseAngle) {
        return houses.getHouse(houseAngle);
    }

    @Override
    public Angle getDescendant() {
        return angles.getDescendant();
    }

    @Override
    public Angle getImumCoeli() {
        return angles.getImumCoeli();
    }

    @Override
    public Angle getMidheaven() {
        return angles.getMidheaven();
    }

    @Override
    public Ephemeris getEphemeris() {
        return ephemeris;
    }
}
