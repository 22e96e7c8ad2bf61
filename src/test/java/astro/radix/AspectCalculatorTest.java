/*
 * Checks aspect finding between two planet positions, and one conjunction rating. planet() builds
 * Mars at a given longitude with a given daily motion, and its sign sets whether the point is
 * direct or retrograde. findAspect returns null when no definition in the list fits within its
 * orb.
 */
package astro.radix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import astro.chart.ChartException;
import astro.dignity.Planet.PlanetName;
import astro.dignity.PlanetPosition;
import astrology.aspect.Aspect;
import astrology.aspect.AspectDef.AspectType;
import astrology.aspect.AspectDefFactory;
import astrology.aspect.AspectDefinitionImpl;
import astrology.aspect.AspectFactory;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import zodiac.ZodiacFactory;

public class AspectCalculatorTest {
    private final AspectSearcher searcher = AspectCalculatorFactory.createAspectFinder();

    private static PlanetPosition planet(double degrees, double dailyMotion) throws ChartException {
        return new PlanetPosition(PlanetName.Mars, Math.toRadians(degrees - dailyMotion), Math.toRadians(degrees),
                Math.toRadians(degrees + dailyMotion), ZodiacFactory.createZodiac(), null);
    }

    @Test
    public void aspectIsFoundInsideTheOrbOnly() throws ChartException {
        // a trine with a 2 degree orb
        List defs = Arrays.asList(AspectDefFactory.create(AspectType.Trine, 2.0 / 7.0));
        // 131.9 minus 10 is 121.9, which is 1.9 degrees past 120 and inside the orb.
        Aspect inside = searcher.findAspect(planet(10, 0.5), planet(131.9, 0.5), defs);
        assertEquals(AspectType.Trine, inside.getDefinition().getType());
        assertEquals(1.9, inside.getDeviation(false), 1e-6);
        // 122.1 is 2.1 degrees past the trine, and 117.9 below 120 is 2.1 short of it, so both
        // fall outside the orb.
        assertNull(searcher.findAspect(planet(10, 0.5), planet(132.1, 0.5), defs));
        assertNull(searcher.findAspect(planet(10, 0.5), planet(127.9, 0.5), defs));
        // a retrograde first point turns the sign of the orb
        assertEquals(-1.9, searcher.findAspect(planet(10, -0.5), planet(131.9, 0.5), defs).getDeviation(false), 1e-6);
    }

    @Test
    public void conjunctionCountsADetrimentInTheOneSignTheSecondPlanetRules() throws ChartException {
        // Saturn stands in detriment in Cancer, the Moon's only sign
        PlanetPosition saturn = new PlanetPosition(PlanetName.Saturn, 1.75, 1.76, 1.77, ZodiacFactory.createZodiac(), null);
        PlanetPosition moon = new PlanetPosition(PlanetName.Moon, 1.5, 1.76, 2.0, ZodiacFactory.createZodiac(), null);
        // The Moon has the same longitude, 1.76, so the conjunction is exact, and Saturn moves
        // forward from 1.75 to 1.77, so it is direct.
        Aspect conjunction = AspectFactory.create(saturn, moon, new AspectDefinitionImpl(AspectType.Conjunction), 0.0);
        // half the detriment's -40 and half of Saturn direct's -35, each cut toward zero
        assertEquals(-37, conjunction.rate(null).getScore());
    }

    @Test
    public void arcIsMeasuredTheShortWay() throws ChartException {
        // A factor of 1.0 keeps the quincunx's full orb.
        List defs = Arrays.asList(AspectDefFactory.create(AspectType.Quincunx, 1.0));
        // 269 and 61 degrees are 152 degrees apart
        assertEquals(AspectType.Quincunx, searcher.findAspect(planet(269, 0.5), planet(61, 0.5), defs).getDefinition().getType());
        // Swapping the points gives the same result, so the arc does not depend on which planet
        // comes first.
        assertEquals(AspectType.Quincunx, searcher.findAspect(planet(61, 0.5), planet(269, 0.5), defs).getDefinition().getType());
    }
}
