package ephemeris;

import app.astro.coords.JulianDay;
import app.astro.coords.Matrix3;
import app.astro.coords.Matrix3Impl;
import app.astro.coords.Vector3;
import app.astro.coords.VectorPair;
import applog.AppLogger;
import astro.orbit.Orbit;
import astro.orbit.Position;
import calc.NetworkCheck;
import earth.Coordinates;

public abstract class OrbitFactory {

    /** Speed of light in km per day. */
    public static final double LIGHT = 299792.458 * 86400.0;
    public static final int EARTH_MOON_BARYCENTRE = 2;
    public static final int MOON = 9;
    public static final int SUN = 10;

    /**
     * Apparent geocentric ecliptic longitudes of date of the JPL bodies 0 to 10 at the dynamical
     * time of the coordinates' date: light time, annual aberration, IAU 1976 precession and
     * nutation. Body 2, the Earth-Moon barycentre, has none. The body argument is always -1, all
     * bodies; the place does not change a geocentric position.
     */
    public static Orbit create(int body, earth.Ephemeris place, Coordinates coordinates) throws EphemerisException {
        // A missing ephemeris raises IllegalStateException, not the checked EphemerisException.
        if (!NetworkCheck.isAvailable()) {
            throw new IllegalStateException("The ephemeris is not loaded");
        }
        StateEphemeris ephemeris = AppLogger.getEphemeris();
        JulianDay date = coordinates.getJulianDay();
        double tt = date.getJulianDay() + date.getDeltaT(true);
        // the Earth lies on the far side of the barycentre from the Moon
        double moonShare = 1.0 / (1.0 + ((BinaryEphemeris) ephemeris).ephemerisRatio);
        VectorPair barycentre = ephemeris.getState(tt, EARTH_MOON_BARYCENTRE, true);
        VectorPair moon = ephemeris.getState(tt, MOON, true);
        Vector3 earth = barycentre.getFirst().subtract(moon.getFirst().scale(moonShare));
        Vector3 earthVelocity = barycentre.getSecond().subtract(moon.getSecond().scale(moonShare));
        Matrix3 precession = precession((tt - 2451545.0) / 36525.0);
        double obliquity = coordinates.meanObliquity;

        // The index is the body number. Slot 2 stays null.
        Position[] positions = new Position[SUN + 1];
        for (int i = 0; i <= SUN; i++) {
            if (i == EARTH_MOON_BARYCENTRE) {
                continue;
            }
            Vector3 geocentric = null;
            double lightTime = 0.0;
            // Three passes refine light time: each pass reads the body at tt minus the previous
            // estimate. For the Sun at 1 AU, 149.6e6 / 2.59e10 ≈ 0.00578 days, about 499 s.
            // Positions must be in km to match LIGHT.
            for (int pass = 0; pass < 3; pass++) {
                Vector3 state = ephemeris.getState(tt - lightTime, i, false).getFirst();
                // Body 9 is used as already geocentric. Every other body is shifted by the Earth's
                // position.
                geocentric = i == MOON ? state : state.subtract(earth);
                lightTime = geocentric.length() / LIGHT;
            }
            Vector3 direction = geocentric.normalize();
            // This is annual aberration to first order, v/c about 1e-4 rad. atan2 ignores length,
            // so the sum needs no renormalising. The Moon travels with the Earth and gets no
            // correction.
            if (i != MOON) {
                direction = direction.add(earthVelocity.scale(1.0 / LIGHT));
            }
            Vector3 ofDate = direction.multiply(precession);
            // Rotates by the mean obliquity into the mean ecliptic of date; nutation in longitude
            // is added afterwards.
            double longitude = Math.atan2(ofDate.getY() * Math.cos(obliquity) + ofDate.getZ() * Math.sin(obliquity), ofDate.getX())
                    + coordinates.nutationInLongitude;
            longitude %= 2 * Math.PI;
            positions[i] = new Position(longitude < 0 ? longitude + 2 * Math.PI : longitude);
        }
        return new Orbit(date, positions);
    }

    /**
     * Rotation from the J2000 equator to the mean equator of date, for t centuries since J2000
     * (Meeus, Astronomical Algorithms, 21.2).
     */
    public static Matrix3 precession(double t) {
        // t is in centuries of dynamical time since J2000. At t = 0 every angle is zero and the
        // matrix is the identity. At t = 0.24, zeta ≈ 553.5 arcseconds.
        double zeta = Coordinates.arcSeconds(2306.2181 * t + 0.30188 * t * t + 0.017998 * t * t * t);
        double z = Coordinates.arcSeconds(2306.2181 * t + 1.09468 * t * t + 0.018203 * t * t * t);
        double theta = Coordinates.arcSeconds(2004.3109 * t - 0.42665 * t * t - 0.041833 * t * t * t);
        double cz = Math.cos(zeta), sz = Math.sin(zeta), cZ = Math.cos(z), sZ = Math.sin(z), ct = Math.cos(theta), st = Math.sin(theta);
        Matrix3 m = new Matrix3Impl();
        m.set(0, 0, cz * ct * cZ - sz * sZ);
        m.set(0, 1, -sz * ct * cZ - cz * sZ);
        m.set(0, 2, -st * cZ);
        m.set(1, 0, cz * ct * sZ + sz * cZ);
        m.set(1, 1, -sz * ct * sZ + cz * cZ);
        m.set(1, 2, -st * sZ);
        m.set(2, 0, cz * st);
        m.set(2, 1, -sz * st);
        m.set(2, 2, ct);
        return m;
    }
}
