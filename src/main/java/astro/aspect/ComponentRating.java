package astro.aspect;

import java.util.List;

import astro.dignity.Planet;
import zodiac.ZodiacPosition;

/**
 * Adds two planets and a second list to a point influence. All fields are fixed once the object is
 * built.
 */
public class ComponentRating extends PointInfluence implements TransitRating {
	
	public final Planet planet1;
	public final Planet planet2;

	/**
	 * The first two arguments go to the point influence; the rest are kept here.
	 */
	public ComponentRating(ZodiacPosition zodiacPoint, List lists, List list1, Planet planet1, Planet planet2) {
		super(zodiacPoint, lists);
		this.list1 = list1;
		this.planet1 = planet1;
		this.planet2 = planet2;
	}

	public final List list1;
	
}
