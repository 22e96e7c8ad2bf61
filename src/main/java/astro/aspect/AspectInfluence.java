/*
 * Builds a rating context for one aspect, holding ratings of its two ends. The first end is looked
 * up in the radix passed last and the second in the radix passed second. If the first lookup
 * throws IllegalArgumentException and the aspect is an ExactAspect, a rating is built directly
 * from the position. For any other aspect a new IllegalArgumentException with the same message is
 * thrown.
 */
package astro.aspect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import astrology.aspect.Aspect;
import astrology.aspect.ExactAspect;
import astro.angles.Angle;
import astro.chart.ChartException;
import astro.dignity.Planet;
import astro.houses.House;
import astro.houses.HouseSystem;
import astro.radix.Radix;

public class AspectInfluence extends PointGroup implements Weighted {
    public Ratable primary;
    public final Ratable secondary;
    public AspectInfluence(Aspect source, Radix secondary, Radix primary) throws ChartException {
        super(Collections.singletonList(source));
        try {this.primary = primary.getRatable(source.getFirst());}
        //Catch unexpected pairing if exact aspect (not planetary aspects found in chart).
        catch (IllegalArgumentException e) { if (!(source instanceof ExactAspect)) {throw new IllegalArgumentException(e.getMessage());} else {
            // A planet is rated with the house of the second-argument radix matching its house
            // angle, and with that radix's house system. If the first end is no Planet, Angle or
            // House, primary stays null.
            if (source.getFirst() instanceof Planet) {
                Planet planet = (Planet) source.getFirst();
                this.primary = RatingFactory.createPlanetRating(planet, secondary.getHouse(planet.getHouseAngle()), Collections.singletonList(source), secondary.getHouses());
            } else if (source.getFirst() instanceof Angle) {
                Angle angle = (Angle) source.getFirst();
                this.primary = RatingFactory.createPointRating(angle, Collections.singletonList(source));
            } else if (source.getFirst() instanceof House) {
                House house = (House) source.getFirst();
                HouseSystem system = primary.getHouses();
                List ruling = new ArrayList<>();
                // Gathers the primary radix's planet for each PlanetName in enum order.
                // findDomicile and findDignity receive this list together with the house angle.
                Arrays.asList(Planet.PlanetName.values()).forEach((name) -> {ruling.add(primary.getPlanet(name));});
                this.primary = RatingFactory.createHouseRating(house, Collections.singletonList(source), primary.getPlanetsInHouse(house.getHouseAngle()), system.findDomicile(house.getHouseAngle(), ruling), system.findDignity(house.getHouseAngle(), ruling, true));
            }
        }}
        // Failures of this lookup are not caught and reach the caller.
        this.secondary = secondary.getRatable(source.getSecond());
    }
}
