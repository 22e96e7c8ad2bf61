package astro.houses;

import java.io.Serializable;
import java.util.List;

import astro.angles.Angle;
import astro.chart.ChartException;
import astro.dignity.Planet;

/**
 * The twelve house cusps of a chart and the four angles they are built on.
 */
public interface HouseSystem extends Serializable {

    /**
     * Declared in house order, so ordinal + 1 is the house number; for example, tenth has ordinal
     * 9.
     */
    enum HouseAngle {
        first, second, third, fourth, fifth, sixth, seventh, eight, ninth, tenth, eleventh, twelfth
    }

    /**
     * Placidus is the only system offered.
     */
    enum HouseType {
        PLACIDUS
    }

    HouseType getHouseSystemType();

    /**
     * The planet among {@code planets} that rules the sign on the house's cusp.
     */
    Planet findDomicile(HouseAngle house, List planets);

    Planet findDignity(HouseAngle house, List planets, boolean oldDomicile);

    Angle getAxisPoint(Angle.AngleName angle);

    House getHouse(HouseAngle house);

    House findHouseOfLongitude(double longitude) throws ChartException;
}
