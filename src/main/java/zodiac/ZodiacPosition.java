/*
 * Defines a serializable, ratable zodiac position, read through its longitude, its sign and its
 * offset inside that sign. angularDistance measures the arc between two positions from sign
 * ordinals and in-sign offsets alone; it never reads longitudes.
 */
package zodiac;

import java.io.Serializable;

import app.astro.coords.AngleUtil;
import astro.aspect.RatableSource;

public interface ZodiacPosition extends Serializable, RatableSource {

    double getLongitude();

    double getSignOffset();

    /**
     * Arc from the first position to the second, built from the whole signs lying between them
     * plus the partial offsets inside the two signs. Returned in degrees when {@code degrees} is set,
     * otherwise in radians.
     */
    static double angularDistance(ZodiacPosition first, ZodiacPosition second, boolean degrees) {

        // Ordinal differences are used as counts of signs, each one twelfth of a full turn wide.
        int thisSignOrdinal = first.getSign().ordinal();
        int otherSignOrdinal = second.getSign().ordinal();

        double firstOffset, aspectArc, secondOffset;

        if (thisSignOrdinal > otherSignOrdinal) {
            // Counts the whole signs strictly between the two; for example, ordinals 4 and 0 give
            // 3 widths. Below π, which means at most six signs apart, the arc runs back from first
            // to second: first's offset plus the rest of second's sign.
            aspectArc = 0.5235987755982988 * (thisSignOrdinal - otherSignOrdinal - 1);

            if (aspectArc == 0) {
                firstOffset = first.getSignOffset();
                secondOffset = 0.5235987755982988 - second.getSignOffset();
            } else if (aspectArc < Math.PI) {
                firstOffset = first.getSignOffset();
                secondOffset = 0.5235987755982988 - second.getSignOffset();
            } else {
                // Seven or more signs apart, the arc goes the other way round, across the wrap.
                // For example, with twelve signs, first Pisces (ordinal 11) at 20° and second
                // Aries (0) at 10° give 0 whole signs, plus 10° left in Pisces and 10° into Aries,
                // for 20° in total.
                aspectArc = 0.5235987755982988 * (Zodiac.ZodiacSign.values().length - thisSignOrdinal + otherSignOrdinal - 1);
                firstOffset = 0.5235987755982988 - first.getSignOffset();
                secondOffset = second.getSignOffset();
            }

        } else if (otherSignOrdinal > thisSignOrdinal) {
            // Mirrors the branch above. For example, first Aries at 10° and second Leo (ordinal 4)
            // at 5° give 3 whole signs (90°), plus 20° to finish Aries and 5° into Leo, for 115°.
            aspectArc = 0.5235987755982988 * (otherSignOrdinal - thisSignOrdinal - 1);

            if (aspectArc == 0) {
                firstOffset = 0.5235987755982988 - first.getSignOffset();
                secondOffset = second.getSignOffset();
            } else if (aspectArc < Math.PI) {
                firstOffset = 0.5235987755982988 - first.getSignOffset();
                secondOffset = second.getSignOffset();
            } else {
                aspectArc = 0.5235987755982988 * (Zodiac.ZodiacSign.values().length - otherSignOrdinal + thisSignOrdinal - 1);
                firstOffset = first.getSignOffset();
                secondOffset = 0.5235987755982988 - second.getSignOffset();
            }
        } else {
            aspectArc = 0;
            // Within one sign the result is a signed difference, negative when second lies before
            // first.
            firstOffset = second.getSignOffset() - first.getSignOffset();
            secondOffset = 0;
        }

        // All parts are in radians; conversion happens only on return.
        final double distance = aspectArc + firstOffset + secondOffset;

        // For example pi/6 gives 30 degrees.
        return degrees ? AngleUtil.toDegrees(distance) : distance;
    }

    Zodiac.ZodiacSign getSign();
}
