/*
 * Holds a zodiac position as an angle in radians plus its sign, both fixed at construction. The
 * subclass's normalizeAngle turns the raw longitude into the stored angle, and the zodiac then
 * maps that angle to a sign. Getters return radians, or degrees on request. The offset inside the
 * sign is not stored; the zodiac recomputes it on each call.
 */
package zodiac;

import app.astro.coords.AngleUtil;
import astro.aspect.Rating;
import astro.aspect.RatingContext;
import astro.chart.ChartException;

public abstract class AbstractZodiacPosition implements ZodiacPosition {

    public final Zodiac zodiac;
    public final Zodiac.ZodiacSign sign;
    public final double angle;

    public AbstractZodiacPosition(double longitude, Zodiac zodiac) throws ChartException {

        // Checked first, so a null zodiac fails with IllegalArgumentException before
        // normalizeAngle runs.
        if(zodiac == null){
            throw new IllegalArgumentException("The zodiac must not be null");
        }
        // normalizeAngle runs inside this constructor, before any subclass constructor body, so it
        // must not read subclass instance fields. The sign lookup below needs this normalized
        // value and throws ChartException if it lies outside the zodiac's range.
        this.angle = normalizeAngle(longitude);

        this.zodiac = zodiac;

        this.sign = zodiac.signForAngle(angle);
    }

    public abstract double normalizeAngle(double longitude);

    public double getAngle(boolean radians) {
        return radians ? angle : AngleUtil.toDegrees(angle);
    }

    public double signOffset(boolean radians) {
        final double offset = zodiac.offsetFromSignStart(sign, angle);
        return radians ? offset : AngleUtil.toDegrees(offset);
    }

    @Override
    public double getLongitude() {
        return getAngle(true);
    }

    @Override
    public double getSignOffset() {
        return signOffset(true);
    }

    @Override
    public Zodiac.ZodiacSign getSign() {
        return sign;
    }

    /**
     * A position alone is not rated; aspects and transits are.
     */
    @Override
    public Rating rate(RatingContext context) {
        throw new UnsupportedOperationException("A zodiac position is not rated");
    }

}
