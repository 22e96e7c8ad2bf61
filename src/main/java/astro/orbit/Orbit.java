package astro.orbit;

import java.io.Serializable;

import app.astro.coords.JulianDay;

/**
 * The positions of the bodies at one instant, indexed by JPL body number.
 */
public class Orbit implements Serializable {

    public final JulianDay date;
    /**
     * Indexed by body number and stored as passed, so later changes to the array show here.
     */
    public final Position[] positions;

    public Orbit(JulianDay date, Position[] positions) {
        this.date = date;
        this.positions = positions;
    }

    /**
     * The very date the orbit was made for.
     */
    public JulianDay getDate() {
        return date;
    }

    public Position getPosition(int body) {
        // A body number outside the array throws ArrayIndexOutOfBoundsException.
        return positions[body];
    }
}
