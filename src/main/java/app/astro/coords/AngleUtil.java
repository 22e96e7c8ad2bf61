/*
 * Converts between degrees and radians; toHours turns radians into whole hours of angle at 15
 * degrees per hour, truncating toward zero.
 */
package app.astro.coords;

public abstract class AngleUtil {

    private static final double INV_RAD = 180.0/ Math.PI;

    public static double toRadians(double deg) {
        return deg * 0.017453292519943295;
    }

    public static double toDegrees(double rad) {
        return rad * INV_RAD;
    }

    public static int toHours(double rad) {
        return (int)(toDegrees(rad) / 15.0);
    }

}
