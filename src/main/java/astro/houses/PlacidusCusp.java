/*
 * One house cusp: a zodiac position whose longitude is in radians, tagged with its house and with
 * the forward arc to the next cusp.
 */
package astro.houses;

import astro.chart.ChartException;

import zodiac.AbstractZodiacPosition;
import zodiac.Zodiac;

public class PlacidusCusp extends AbstractZodiacPosition implements House {

    public PlacidusCusp(final HouseSystem.HouseAngle houseAngle, final Zodiac zodiac, final double angle, final double cuspAngle) throws ChartException {
        super(angle, zodiac);
        this.houseAngle = houseAngle;
        this.cuspAngle = cuspAngle;
    }

	public HouseSystem.HouseAngle houseAngle;
	/**
	 * Width of this house in radians, as computed by PlacidusHouses.forwardArc from this cusp to
	 * the following one.
	 */
	public double cuspAngle;

    /**
     * Only lifts negative angles by one full turn; values of 2π or more are returned unchanged.
     */
    @Override
    public double normalizeAngle(double angle) {
        double normalized = angle;

        if(normalized < 0.0D) {
            normalized += 6.283185307179586D;
        }

        return normalized;
    }

    @Override
    public HouseSystem.HouseAngle getHouseAngle(){
        return this.houseAngle;
    }
}
