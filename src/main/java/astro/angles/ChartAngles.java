/*
 * Holds the four angles in public final fields and returns them unchanged; it does not check that
 * they agree with each other.
 */
package astro.angles;

public class ChartAngles implements Angles {

    public final Angle ascendant;
    public final Angle descendant;
    public final Angle midheaven;
    public final Angle imumCoeli;

    /**
     * The argument order is ascendant, descendant, midheaven, imum coeli, the same order
     * AnglesFactory passes them in.
     */
    public ChartAngles(Angle ascendant, Angle descendant, Angle midheaven, Angle imumCoeli) {
        this.ascendant = ascendant;
        this.descendant = descendant;
        this.midheaven = midheaven;
        this.imumCoeli = imumCoeli;
    }

    @Override
    public Angle getAscendant() {
        return ascendant;
    }

    @Override
    public Angle getDescendant() {
        return descendant;
    }

    @Override
    public Angle getMidheaven() {
        return midheaven;
    }

    @Override
    public Angle getImumCoeli() {
        return imumCoeli;
    }
}
