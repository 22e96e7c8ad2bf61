/*
 * Splits a full turn in radians into twelve equal signs starting at 0. It maps an angle to its
 * sign and measures how far an angle lies past a given sign's start.
 */
package zodiac;

import astro.chart.ChartException;

public class TropicalZodiac implements Zodiac {

    @Override
    public ZodiacSign signForAngle(double angle) throws ChartException {
        ZodiacSign sign;
        // Bands are half-open, from one start up to the next, each one twelfth of a full turn
        // wide. For example, 1.2 lies in [1.0472, 1.5708) and gives Gemini.
        if (angle >= 0.0 && angle < 0.5235987755982988) {
            sign = ZodiacSign.Aries;
        } else if (angle >= 0.5235987755982988 && angle < 1.0471975511965976) {
            sign = ZodiacSign.Taurus;
        } else if (angle >= 1.0471975511965976 && angle < 1.5707963267948966) {
            sign = ZodiacSign.Gemini;
        } else if (angle >= 1.5707963267948966 && angle < 2.0943951023931953) {
            sign = ZodiacSign.Cancer;
        } else if (angle >= 2.0943951023931953 && angle < 2.6179938779914944) {
            sign = ZodiacSign.Leo;
        } else if (angle >= 2.6179938779914944 && angle < Math.PI) {
            sign = ZodiacSign.Virgo;
        } else if (angle >= Math.PI && angle < 3.665191429188092) {
            sign = ZodiacSign.Libra;
        } else if (angle >= 3.665191429188092 && angle < 4.1887902047863905) {
            sign = ZodiacSign.Scorpio;
        } else if (angle >= 4.1887902047863905 && angle < 4.71238898038469) {
            sign = ZodiacSign.Sagittarius;
        } else if (angle >= 4.71238898038469 && angle < 5.235987755982989) {
            sign = ZodiacSign.Capricorn;
        } else if (angle >= 5.235987755982989 && angle < 5.759586531581287) {
            sign = ZodiacSign.Aquarius;
        } else {
            // Only the Pisces band closes its upper end, so exactly 2π still maps to Pisces.
            // Negative angles, angles above 2π and NaN fail these tests and throw ChartException.
            if (!(angle >= 5.759586531581287) || !(angle <= 6.283185307179586)) {
                throw new ChartException("Star sign angle out of scope");
            }
            sign = ZodiacSign.Pisces;
        }
        return sign;
    }

    @Override
    public double offsetFromSignStart(ZodiacSign sign, double angle) {
        final double start;
        // Each start equals the lower bound that signForAngle uses for the same sign.
        switch (sign) {
            case Aries:
                start = 0;
                break;
            case Taurus:
                start = 0.5235987755982988;
                break;
            case Gemini:
                start = 1.0471975511965976;
                break;
            case Cancer:
                start = 1.5707963267948966;
                break;
            case Leo:
                start = 2.0943951023931953;
                break;
            case Virgo:
                start = 2.6179938779914944;
                break;
            case Libra:
                start = 3.141592653589793;
                break;
            case Scorpio:
                start = 3.665191429188092;
                break;
            case Sagittarius:
                start = 4.1887902047863905;
                break;
            case Capricorn:
                start = 4.71238898038469;
                break;
            case Aquarius:
                start = 5.235987755982989;
                break;
            case Pisces:
                start = 5.759586531581287;
                break;

            // Reached only for a sign constant not listed above.
            default:
                throw new IllegalArgumentException("Angle is outside range! This should never happen!");
        }
        // Callers must pass the sign that signForAngle picked for this angle. The result then lies
        // between 0 and one sign width. For example, Gemini with 1.2 gives about 0.1528, and
        // Pisces at 2π gives a full width.
        return angle - start;
    }

}
