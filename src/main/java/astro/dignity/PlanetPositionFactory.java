package astro.dignity;

import app.astro.coords.JulianDay;
import astro.chart.ChartException;
import astro.dignity.Planet.PlanetName;
import astro.houses.HouseSystem;
import astro.orbit.Orbit;
import astro.orbit.Position;
import ephemeris.EphemerisException;
import zodiac.Zodiac;

/**
 * Builds a Planet from three orbits one day apart, needed because motion is derived from
 * yesterday, today and tomorrow.
 */
public abstract class PlanetPositionFactory {
    
    /**
     * Compute planet position for given {@code planet} for given date and zodiac. For computing the motion the 
     * planet position of day ahead and the day before is required! That means 3 orbit positions must be given - one
     * for yesterday, today and for tomorrow!
     * 
     * @param planet       Planet Position to be computed
     * @param yesterday    Orbit of yesterday
     * @param today        Orbit of today
     * @param tomorrow     Orbit of tomorrow
     * @param zodiac       Zodiac to be used for zodiac position on sphere
     * @param houseSystem  The house system used for planet positiona ephemeris
     * @return             The computed planet position.
     * @throws EphemerisException 
     * @throws ChartException 
     */
    public static Planet create(PlanetName planet, 
                                Orbit yesterday, 
                                Orbit today, 
                                Orbit tomorrow, 
                                Zodiac zodiac,
                                HouseSystem houseSystem)
    throws EphemerisException, ChartException {
        // Null orbits are rejected up front; zodiac and houseSystem are passed on unchecked, and a
        // null houseSystem just leaves no house.
        if (planet == null) {
            throw new IllegalArgumentException("Planet must not be null!");
        }
        if (yesterday == null) {
            throw new IllegalArgumentException("observerYesterday must not be null!");
        }
        if (today == null) {
            throw new IllegalArgumentException("observerToday must not be null!");
        }
        if (tomorrow == null) {
            throw new IllegalArgumentException("observerTomorrow must not be null!");
        }
        JulianDay dayToday = today.getDate();
        JulianDay dayYesterday = yesterday.getDate();
        JulianDay dayTomorrow = tomorrow.getDate();
        // Exact double comparison: the three dates must be consecutive whole days with no
        // fractional drift.
        if (dayYesterday.getJulianDay() + 1.0 != dayToday.getJulianDay()) {
           throw new IllegalArgumentException(
              "The date of observer yesterday must be today-1 day");
        }
        if (dayTomorrow.getJulianDay() - 1.0 != dayToday.getJulianDay()) {
           throw new IllegalArgumentException(
              "The date of observer tomorrow must be today+1 day");
        }
        // The same index selects the planet's slot in each of the three orbits.
        int idx = PlanetPosition.planetIndex(planet);

        Position posYesterday = yesterday.getPosition(idx);
        // All three angles use the precession- and nutation-corrected value, so daily differences
        // are in one frame.
        double yesterdayAngle = posYesterday.get( Position.Correction.WITH_PRECESSION_NUTATION );
        
        Position posToday = today.getPosition(idx);
        double todayAngle = posToday.get( Position.Correction.WITH_PRECESSION_NUTATION );
        
        Position posTomorrow = tomorrow.getPosition(idx);
        double tomorrowAngle = posTomorrow.get( Position.Correction.WITH_PRECESSION_NUTATION );
        
        // Today's angle sets the sign; the other two serve only for motion.
        Planet ret = new PlanetPosition(planet, yesterdayAngle, todayAngle, tomorrowAngle, zodiac, houseSystem);
        return ret;
    }

}
