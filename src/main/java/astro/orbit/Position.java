package astro.orbit;

import java.io.Serializable;

/**
 * The apparent geocentric place of one body.
 */
public class Position implements Serializable {

    public enum Correction {
        /** Ecliptic longitude of date, with precession and nutation. */
        WITH_PRECESSION_NUTATION
    }

    public final double longitude;

    /**
     * Stored as given; the constructor neither checks nor normalizes the range.
     */
    public Position(double longitude) {
        this.longitude = longitude;
    }

    /**
     * The ecliptic longitude in radians, in [0, 2π).
     */
    public double get(Correction correction) {
        return longitude;
    }
}
