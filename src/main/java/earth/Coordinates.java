package earth;

import java.io.Serializable;

import app.astro.coords.JulianDay;

/**
 * The rotating Earth at one instant: obliquity of the ecliptic, nutation and sidereal time, after
 * Meeus, Astronomical Algorithms, ch. 12 and 22. Angles are in radians.
 */
public class Coordinates implements Serializable {

    public final JulianDay julianDay;
    public final double meanObliquity;
    public final double nutationInLongitude;
    public final double nutationInObliquity;

    /**
     * Everything except sidereal time is fixed here from dynamical time, so one Coordinates holds
     * one instant only.
     */
    public Coordinates(JulianDay julianDay) {
        this.julianDay = julianDay;
        // dynamical time, in centuries since J2000
        double t = (julianDay.getJulianDay() + julianDay.getDeltaT(true) - 2451545.0) / 36525.0;
        double sunLongitude = Math.toRadians(280.4665 + 36000.7698 * t);
        double moonLongitude = Math.toRadians(218.3165 + 481267.8813 * t);
        double node = Math.toRadians(125.04452 - 1934.136261 * t + 0.0020708 * t * t + t * t * t / 450000.0);
        // Series coefficients are in arcseconds. The node term dominates, at up to 17.2
        // arcseconds.
        nutationInLongitude = arcSeconds(-17.20 * Math.sin(node) - 1.32 * Math.sin(2 * sunLongitude)
                - 0.23 * Math.sin(2 * moonLongitude) + 0.21 * Math.sin(2 * node));
        nutationInObliquity = arcSeconds(9.20 * Math.cos(node) + 0.57 * Math.cos(2 * sunLongitude)
                + 0.10 * Math.cos(2 * moonLongitude) - 0.09 * Math.cos(2 * node));
        // At t = 0 this gives 23°26'21.448", about 23.43929°.
        meanObliquity = Math.toRadians(23.0 + 26.0 / 60.0)
                + arcSeconds(21.448 - 46.8150 * t - 0.00059 * t * t + 0.001813 * t * t * t);
    }

    /**
     * 3600 arcseconds make one degree, so arcSeconds(3600) is π/180, about 0.017453.
     */
    public static double arcSeconds(double seconds) {
        return Math.toRadians(seconds / 3600.0);
    }

    public JulianDay getJulianDay() {
        return julianDay;
    }

    /**
     * The true obliquity of the ecliptic.
     */
    public double getObliquity() {
        return meanObliquity + nutationInObliquity;
    }

    /**
     * Local apparent sidereal time, the right ascension of the midheaven, for an east longitude.
     */
    public double getRamc(double eastLongitude) {
        // Sidereal time runs on universal time, so no delta T is added here, unlike in the
        // constructor. At d = 0 the mean value is 280.46062°.
        double d = julianDay.getJulianDay() - 2451545.0;
        double t = d / 36525.0;
        double meanSiderealTime = Math.toRadians(280.46061837 + 360.98564736629 * d + 0.000387933 * t * t - t * t * t / 38710000.0);
        // The nutation term turns mean into apparent sidereal time.
        double ramc = meanSiderealTime + nutationInLongitude * Math.cos(getObliquity()) + eastLongitude;
        // Java's % keeps the sign, so a negative result is lifted into 0 to 2π.
        ramc %= 2 * Math.PI;
        return ramc < 0 ? ramc + 2 * Math.PI : ramc;
    }
}
