/*
 * An ephemeris that can give a body's position, and optionally velocity, at a Julian date.
 */
package ephemeris;

import app.astro.coords.VectorPair;

public interface StateEphemeris extends Ephemeris {

    VectorPair getState(final double jd, final int body, final boolean withVelocity) throws EphemerisException;
}
