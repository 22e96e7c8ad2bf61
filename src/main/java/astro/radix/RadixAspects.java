package astro.radix;

import java.util.ArrayList;
import java.util.List;

import astro.angles.Angle;
import astro.dignity.Planet;
import astro.houses.House;
import astro.houses.HouseSystem;
import zodiac.ZodiacPosition;

/**
 * Aspects in a radix. It can be a single radix, or double (synastry).
 */
public class RadixAspects implements AspectSource {
    public Radix innerRadix;
    public Radix outerRadix;
    /**
     * Each instance owns its own calculator.
     */
    public final AspectCalculator aspectCalculator;

    /**
     * Constructor, creates a new RadixAspect object.
     *
     * @param ir The chart (inner radix).
     * @param or Another chart (outer radix) for transits or synastry.
     */
    public RadixAspects(Radix ir, Radix or) {
        this.aspectCalculator = new AspectCalculator();

        // The outer radix may be null, which means aspects within the inner radix only.
        if (ir == null) {
            throw new IllegalArgumentException("The inner radix must not be null");
        }
        innerRadix = ir;
        outerRadix = or;
    }

    public RadixAspects(Radix chart) {
        this.aspectCalculator = new AspectCalculator();

        if (chart == null) {
            throw new IllegalArgumentException("The radix must not be null");
        }
        innerRadix = chart;
        // outerRadix remains null.
    }

    /**
     * Returns the aspects between the planets of the outer radix (or the inner one, if there is no
     * outer radix) and the points of the inner radix.
     *
     * @param aspectDefs     The aspect definitions to use.
     * @param includeAngles  Whether the houses of the inner radix are included.
     * @return A collection of aspects, if any.
     */
    @Override
    public List getAspects(List aspectDefs, boolean includeAngles) {
        List results = new ArrayList();
        // With no outer radix the planets come from the inner radix itself.
        Radix highRadix = (outerRadix != null ? outerRadix : innerRadix);
        List pPointsHigher, pPointsLower;
        Radix innerRadixTable = innerRadix;
        pPointsHigher = new ArrayList();

        for (Planet.PlanetName enumType : Planet.PlanetName.values()) {
            Planet planet = highRadix.getPlanet(enumType);
            if (planet != null) {
                pPointsHigher.add(planet);
            }
        }

        // The lower list is built once and shared by all iterations, so removals below carry over.
        pPointsLower = collectPoints(null, innerRadixTable, includeAngles);

        for (int i = 0; i < pPointsHigher.size(); i++) {
            ZodiacPosition zodPositionHigh = (ZodiacPosition) pPointsHigher.get(i);

            // Within a single radix, each pair is searched only once.
            if (highRadix == innerRadixTable) {
                // Removing each planet before its own search stops a point aspecting itself and
                // stops the pair being found again in reverse order, since earlier planets are
                // already gone.
                pPointsLower.remove(zodPositionHigh);

            }

            results.addAll(aspectCalculator.findAspects(zodPositionHigh, pPointsLower, aspectDefs));
        }

        return results;
    }

    /**
     * Collects the planets, angles and, optionally, houses of the given Radix instance.
     *
     * @param zodPosition  The point to leave out.
     * @param gn          The Radix instance.
     * @param includeHouses Should we include all houses in this run?
     * @return A list with all the points.
     */
    public final List collectPoints(ZodiacPosition zodPosition, Radix gn, boolean includeHouses) {
        // Order: planets, the four angles, then the optional houses. Null points and zodPosition,
        // compared by identity, are skipped.
        List retList = new ArrayList();

        for (Planet.PlanetName enumType : Planet.PlanetName.values()) {
            Planet planet = gn.getPlanet(enumType);
            if (planet != null && planet != zodPosition) {
                retList.add(planet);
            }
        }

        Angle asc = gn.getAscendant();
        if (asc != null && asc != zodPosition) {
            retList.add(asc);
        }

        Angle dsc = gn.getDescendant();
        if (dsc != null && dsc != zodPosition) {
            retList.add(dsc);
        }

        Angle mc = gn.getMidheaven();
        if (mc != null && mc != zodPosition) {
            retList.add(mc);
        }

        Angle ic = gn.getImumCoeli();
        if (ic != null && ic != zodPosition) {
            retList.add(ic);
        }

        // Houses, leaving out the first, fourth, seventh and tenth ones.
        if (includeHouses) {
            for (HouseSystem.HouseAngle enumType : HouseSystem.HouseAngle.values()) {
                House house = gn.getHouse(enumType);

                if (house != null && house != zodPosition) {
                    if ((house != gn.getHouse(HouseSystem.HouseAngle.first)) && (house != gn.getHouse(HouseSystem.HouseAngle.fourth)) && (house != gn.getHouse(HouseSystem.HouseAngle.seventh))
                            && (house != gn.getHouse(HouseSystem.HouseAngle.tenth))) {
                        retList.add(house);
                    }
                }
            }
        }

        return retList;
    }
}
