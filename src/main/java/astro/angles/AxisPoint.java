/*
 * A chart angle as a zodiac position: its longitude and zodiac go to the base class, and it keeps
 * which of the four angles it is.
 */
package astro.angles;

import astro.chart.ChartException;
import zodiac.AbstractZodiacPosition;
import zodiac.Zodiac;

public class AxisPoint extends AbstractZodiacPosition implements Angle {

    public final AngleName angleName;

    public AxisPoint(AngleName angleName, double longitude, Zodiac zodiac) throws ChartException {
        super(longitude, zodiac);
        this.angleName = angleName;
    }

    /**
     * Brings any longitude into [0, 2π).
     */
    @Override
    public double normalizeAngle(double longitude) {
        // Java's % keeps the dividend's sign, so −π/2 stays −π/2, and adding 2π gives 3π/2.
        double normalized = longitude % (2 * Math.PI);
        return normalized < 0 ? normalized + 2 * Math.PI : normalized;
    }

    @Override
    public AngleName getAngleName() {
        return angleName;
    }
}
