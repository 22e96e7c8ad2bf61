/*
 * Rates a planet at its placement. When a house system is given, each house whose sign gives the
 * planet Domicile or OldDomicile dignity is filed in the matching list.
 */
package astro.aspect;

import java.util.ArrayList;
import java.util.List;
import astro.dignity.Dignity;
import astro.dignity.Planet;
import astro.houses.House;
import astro.houses.HouseSystem;
import astro.houses.HouseSystem.HouseAngle;

/**
 * Sorts the houses of a chart by the planet's dignity in their signs.
 */
public class ChartDignities extends PointInfluence implements SimpleRating {
    public final House placement;
    public List domiciled, oldDomiciled;
    public ChartDignities(Planet point, House placement, List base, HouseSystem system) {
        super(point, base);
        this.placement = placement;
        // Without a house system both lists stay null, so classify must not be called on such an
        // instance.
        if (system != null) {
            domiciled = new ArrayList<>();
            oldDomiciled = new ArrayList<>();
            for (int x = 0; x < HouseAngle.values().length; x++) classify(system.getHouse(HouseAngle.values()[x]));
        }
    }

    public final void classify(House house) {
        Dignity dignity = ((Planet) super.point).dignityIn(house.getSign());
        // Houses where the planet has any other dignity go into neither list.
        if (dignity == Dignity.Domicile) domiciled.add(house);
        else if (dignity == Dignity.OldDomicile) {
            oldDomiciled.add(house);
        }
    }
}
