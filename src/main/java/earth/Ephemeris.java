package earth;

import java.io.Serializable;

/**
 * The observer's place on the Earth.
 */
public interface Ephemeris extends Serializable {

    /** Geographic latitude in radians, north positive. */
    double getLatitude();

    /** Geographic longitude in radians, east positive. */
    double getLongitude();
}
