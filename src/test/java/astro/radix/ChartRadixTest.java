/*
 * Builds Placidus charts for Berlin at given UTC times from the ephemeris loaded before each test.
 * It checks planet, angle and house longitudes within two arc-minutes, finds houses across 0
 * degrees Aries, and finds a transit together with its rating through the synastry pair. berlin()
 * fixes the place, so only the time differs between charts.
 */
package astro.radix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.ads.EphemerisInitializer;
import astro.aspect.ChangeRating;
import astro.aspect.RatingFactory;
import astro.aspect.TransitRatingContext;
import astro.dignity.Planet;
import astro.dignity.Planet.PlanetName;
import astro.houses.HouseSystem.HouseAngle;
import astrology.aspect.Aspect;
import astrology.aspect.AspectDef.AspectType;
import astrology.aspect.AspectDefFactory;
import astrology.aspect.AspectDefinitionImpl;
import astrology.aspect.AspectFactory;
import astrology.aspect.AspectGroup;
import java.util.Arrays;
import java.util.List;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Charts from the shipped ephemeris against published positions (Swiss Ephemeris 2.10, swetest).
 */
@RunWith(RobolectricTestRunner.class)
public class ChartRadixTest {
    /** Two arc-minutes, in degrees. */
    private static final double ARC_MINUTES = 2.0 / 60.0;
    private static final double BERLIN_LONGITUDE = Math.toRadians(13.405);
    private static final double BERLIN_LATITUDE = Math.toRadians(52.52);

    @Before
    public void loadEphemeris() throws Exception {
        EphemerisInitializer.initializeEphemeris(RuntimeEnvironment.getApplication());
    }

    private static Radix berlin(int year, int month, int day, int hour, int minute) throws Exception {
        // The DateTime is built in UTC, so the hour and minute given are Universal Time.
        return RadixFactory.createPlacidusRadix(new DateTime(year, month, day, hour, minute, DateTimeZone.UTC),
                BERLIN_LONGITUDE, BERLIN_LATITUDE);
    }

    private static void assertDegrees(double expected, double radians) {
        // The chart gives radians and the expected values are in degrees, so the conversion comes
        // before the comparison.
        assertEquals(expected, Math.toDegrees(radians), ARC_MINUTES);
    }

    @Test
    public void natalChartMatchesPublishedPositions() throws Exception {
        Radix radix = berlin(1987, 4, 10, 7, 30);
        assertDegrees(19.90698, radix.getPlanet(PlanetName.Sun).getLongitude());
        assertDegrees(154.15745, radix.getPlanet(PlanetName.Moon).getLongitude());
        assertDegrees(261.07873, radix.getPlanet(PlanetName.Saturn).getLongitude());
        // The ascendant and midheaven are compared as well as the house cusps, since they are the
        // first and tenth cusps in the Placidus system.
        assertDegrees(88.46635, radix.getAscendant().getLongitude());
        assertDegrees(321.52688, radix.getMidheaven().getLongitude());
        assertDegrees(104.62297, radix.getHouse(HouseAngle.second).getLongitude());
        assertDegrees(351.82610, radix.getHouse(HouseAngle.eleventh).getLongitude());
        assertDegrees(39.65426, radix.getHouse(HouseAngle.twelfth).getLongitude());
    }

    @Test
    public void housesAcrossZeroAries() throws Exception {
        // the eleventh cusp lies at 351.8 degrees and the twelfth at 39.7
        Radix radix = berlin(1987, 4, 10, 7, 30);
        // The Sun at 19.9 degrees lies after the eleventh cusp at 351.8, once the count wraps
        // through 0, and before the twelfth cusp at 39.7.
        assertEquals(HouseAngle.eleventh, radix.getPlanet(PlanetName.Sun).getHouseAngle());
        assertEquals(HouseAngle.eleventh, radix.getHouses().findHouseOfLongitude(Math.toRadians(0.5)).getHouseAngle());
        assertEquals(HouseAngle.twelfth, radix.getHouses().findHouseOfLongitude(Math.toRadians(40.0)).getHouseAngle());
        // 350 falls just short of the eleventh cusp at 351.8, so it still belongs to the tenth
        // house, which starts at the midheaven, 321.5.
        assertEquals(HouseAngle.tenth, radix.getHouses().findHouseOfLongitude(Math.toRadians(350.0)).getHouseAngle());
        assertEquals(HouseAngle.fifth, radix.getHouses().findHouseOfLongitude(Math.toRadians(180.0)).getHouseAngle());
    }

    @Test
    public void aHouseThePlanetHasNotEnteredGivesNoTransit() throws Exception {
        Radix natal = berlin(1987, 4, 10, 7, 30);
        Radix moment = berlin(2020, 12, 17, 12, 0);
        Planet sun = moment.getPlanet(PlanetName.Sun);
        // The index of the house after the Sun's, mod 12, so that from the twelfth house the next
        // one is the first.
        HouseAngle next = HouseAngle.values()[(natal.getHouses().findHouseOfLongitude(sun.getLongitude()).getHouseAngle().ordinal() + 1) % 12];
        Aspect onCusp = AspectFactory.create(sun, natal.getHouse(next), new AspectDefinitionImpl(AspectType.Conjunction), 0.0);
        // The Sun has not yet reached the next cusp, so the synastry finds no transit for the
        // conjunction and returns null.
        assertNull(natal.getSynastry(moment, 0.25f, true, true).getTransit(onCusp));
    }

    @Test
    public void transitSearchFindsTheGreatConjunction() throws Exception {
        // Jupiter met Saturn at 0°29' Aquarius on 2020-12-21 at 18:20 UT
        Radix natal = berlin(2020, 12, 21, 18, 20);
        assertDegrees(300.486, natal.getPlanet(PlanetName.Saturn).getLongitude());
        Radix moment = berlin(2020, 12, 17, 12, 0);
        // The factor divides the wanted orb of 1.65 degrees in radians by the type's own orb,
        // which makes the conjunction found on 17 December, four days early.
        List defs = Arrays.asList(AspectDefFactory.create(AspectType.Conjunction, Math.toRadians(1.65) / AspectType.Conjunction.getOrb()));
        Aspect jupiterOnSaturn = null;
        for (Object found : natal.getAspectsTo(moment, defs, false)) {
            Aspect aspect = (Aspect) found;
            // Saturn is matched by identity against the natal chart's planet, so only the aspect
            // to this chart's own Saturn is kept.
            if (((Planet) aspect.getFirst()).getPlanetName() == PlanetName.Jupiter && aspect.getSecond() == natal.getPlanet(PlanetName.Saturn)) {
                jupiterOnSaturn = aspect;
            }
        }
        RadixPair pair = natal.getSynastry(moment, 0.25f, true, true);
        AspectGroup transit = pair.getTransit(jupiterOnSaturn);
        // Unix milliseconds converted to days, plus 2440587.5, the Julian day of 1970-01-01 at
        // 00:00 UT.
        double exact = new DateTime(2020, 12, 21, 18, 20, DateTimeZone.UTC).getMillis() / 86400000.0 + 2440587.5;
        // The latest point of the transit must fall within a quarter day, six hours, of the exact
        // conjunction.
        assertEquals(exact, transit.findLatest().getDate().getJulianDay(), 0.25);
        // The transit must start more than six days before the exact date and end more than six
        // days after it.
        assertTrue(transit.getStart().getJulianDay() < exact - 6 && transit.getEnd().getJulianDay() > exact + 6);

        TransitRatingContext context = RatingFactory.createTransitRating(transit, pair.getInner(), pair.getOuter());
        // The rating is cast to ChangeRating to read its duration and level.
        ChangeRating rating = (ChangeRating) transit.rate(context);
        assertEquals(ChangeRating.ChangeDuration.Weeks, rating.getDuration());
        assertEquals(ChangeRating.ChangeLevel.Stage, rating.getLevel());
    }
}
