/*
 * Builds the Earth's orientation for a date by constructing a new Coordinates from that Julian
 * day.
 */
package ephemeris;

import app.astro.coords.JulianDay;
import earth.Coordinates;

public abstract class CoordinateFactory {

    public static Coordinates create(JulianDay julianDay) {
        return new Coordinates(julianDay);
    }
}
