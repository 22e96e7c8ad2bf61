/*
 * A zodiac position that also reports which house cusp it marks.
 */
package astro.houses;

import zodiac.ZodiacPosition;

public interface House extends ZodiacPosition{

    HouseSystem.HouseAngle getHouseAngle();

}
