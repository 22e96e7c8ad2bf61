/*
 * Builds a HouseSystem of the requested type. Placidus is the only type accepted; any other value
 * raises IllegalArgumentException before any calculation. The arguments are passed to
 * PlacidusHouses in that constructor's own order.
 */
package astro.houses;

import astro.angles.Angles;

import astro.chart.ChartException;

import earth.Coordinates;
import earth.Ephemeris;

import zodiac.Zodiac;

public abstract class HouseSystemFactory {
    public static HouseSystem createHouseSystem(final HouseSystem.HouseType houseSystemType,
                                                final Coordinates coordinates,
                                                final Ephemeris place,
                                                final Angles axis, final Zodiac zodiac) throws ChartException {

        if(houseSystemType != HouseSystem.HouseType.PLACIDUS) {
        	throw new IllegalArgumentException("Tried to create a house system with unknown HouseSystemType");
        } else {
            return new PlacidusHouses(coordinates, place, zodiac, axis);
        }
    }
}
