/*
 * Computes the chart angles with trigonometry in radians and wraps each in an AxisPoint in the
 * given zodiac.
 */
package astro.angles;

import astro.chart.ChartException;
import earth.Coordinates;
import earth.Ephemeris;
import zodiac.Zodiac;

public abstract class AnglesFactory {

    /**
     * The four angles from the local sidereal time, the obliquity and the latitude of the place.
     */
    public static Angles create(Coordinates coordinates, Ephemeris place, Zodiac zodiac) throws ChartException {
        double ramc = coordinates.getRamc(place.getLongitude());
        double obliquity = coordinates.getObliquity();
        // atan2 keeps the quadrant: at RAMC 0 the midheaven is atan2(0, cos ε) = 0.
        double midheaven = Math.atan2(Math.sin(ramc), Math.cos(ramc) * Math.cos(obliquity));
        // At RAMC 0 on the equator, tan 0 = 0, so the ascendant is atan2(1, −0) = π/2, a quarter
        // turn past the midheaven.
        double ascendant = Math.atan2(Math.cos(ramc),
                -(Math.sin(ramc) * Math.cos(obliquity) + Math.tan(place.getLatitude()) * Math.sin(obliquity)));
        // Descendant and imum coeli are the opposite points, π past the ascendant and the
        // midheaven.
        return new ChartAngles(
                new AxisPoint(Angle.AngleName.Ascendant, ascendant, zodiac),
                new AxisPoint(Angle.AngleName.Descendant, ascendant + Math.PI, zodiac),
                new AxisPoint(Angle.AngleName.Midheaven, midheaven, zodiac),
                new AxisPoint(Angle.AngleName.ImumCoeli, midheaven + Math.PI, zodiac));
    }
}
