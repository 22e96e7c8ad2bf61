/*
 * Checks PlanetPosition against the zodiac for sign boundaries, the offset within a sign, dignity
 * by sign and motion. The helper at() converts a longitude in degrees and a daily motion into the
 * three radian positions the constructor takes: the day before, the day itself and the day after.
 * Motion is read from those three positions.
 */
package astro.dignity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import astro.chart.ChartException;
import astro.dignity.Planet.Motion;
import astro.dignity.Planet.PlanetName;
import org.junit.Test;
import zodiac.Zodiac;
import zodiac.Zodiac.ZodiacSign;
import zodiac.ZodiacFactory;

public class PlanetPositionTest {
    private final Zodiac zodiac = ZodiacFactory.createZodiac();

    private PlanetPosition at(PlanetName planet, double degrees, double dailyMotion) throws ChartException {
        // Only the next day's value is taken mod 360, and Java's % keeps the sign, so a negative
        // result stays negative.
        return new PlanetPosition(planet, Math.toRadians(degrees - dailyMotion), Math.toRadians(degrees),
                Math.toRadians((degrees + dailyMotion) % 360), zodiac, null);
    }

    @Test
    public void signChangesAtTheBoundary() throws ChartException {
        // Each sign spans 30 degrees, and 30.0 exactly already counts as Taurus.
        assertEquals(ZodiacSign.Aries, at(PlanetName.Sun, 29.99, 1).getSign());
        assertEquals(ZodiacSign.Taurus, at(PlanetName.Sun, 30.0, 1).getSign());
        assertEquals(ZodiacSign.Pisces, at(PlanetName.Sun, 359.99, 1).getSign());
        // A negative longitude is normalised, with -0.5 falling at 359.5, which is Pisces.
        assertEquals(ZodiacSign.Pisces, at(PlanetName.Sun, -0.5, 1).getSign());
        // 45 degrees is 15 degrees into Taurus, which begins at 30.
        assertEquals(15.0, Math.toDegrees(at(PlanetName.Sun, 45.0, 1).getSignOffset()), 1e-9);
        // 7.0 is past a full turn of 2π if read as radians, like the other angles here, and
        // signForAngle throws instead of wrapping it.
        assertThrows(ChartException.class, () -> zodiac.signForAngle(7.0));
    }

    @Test
    public void dignityFollowsTheTables() throws ChartException {
        PlanetPosition mars = at(PlanetName.Mars, 10, 0.5);
        // Mars at 10 degrees stands in Aries, so the plain dignity field is Domicile.
        assertEquals(Dignity.Domicile, mars.dignity);
        assertEquals(Dignity.OldDomicile, mars.dignityIn(ZodiacSign.Scorpio));
        assertEquals(Dignity.Detriment, mars.dignityIn(ZodiacSign.Libra));
        assertEquals(Dignity.OldDetriment, mars.dignityIn(ZodiacSign.Taurus));
        assertEquals(Dignity.Exaltation, mars.dignityIn(ZodiacSign.Capricorn));
        assertEquals(Dignity.Fall, mars.dignityIn(ZodiacSign.Cancer));
        assertEquals(Dignity.Peregrin, mars.dignityIn(ZodiacSign.Gemini));
        // Venus at 200 degrees stands in Libra, which lies between 180 and 210.
        assertEquals(Dignity.Domicile, at(PlanetName.Venus, 200, 1).dignity);
        assertEquals(LifeSphere.Society, at(PlanetName.Jupiter, 200, 0.1).getLifeSphere());
    }

    @Test
    public void motionFromThreeDays() throws ChartException {
        // The days around this one are 359.3 and 0.3 after the mod, so the check shows direct
        // motion carried across zero.
        assertEquals(Motion.Direct, at(PlanetName.Mars, 359.8, 0.5).getMotion());
        // The days around this one are 1.3 and -0.7, so the longitude is falling.
        assertEquals(Motion.Retrograde, at(PlanetName.Mercury, 0.3, -1).getMotion());
        // A motion of 0.001 degrees a day counts as a station, not as direct.
        assertEquals(Motion.Station, at(PlanetName.Saturn, 100, 0.001).getMotion());
    }
}
