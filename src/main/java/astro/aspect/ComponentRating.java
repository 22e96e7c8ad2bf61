package astro.aspect;

import java.util.List;

import astro.dignity.Planet;
import zodiac.ZodiacPosition;

/**
 * Adds the planets in a house and its two rulers to a point influence. All fields are fixed once
 * the object is built.
 */
public class ComponentRating extends PointInfluence implements TransitRating {
	
	public final Planet ruler;
	public final Planet oldRuler;

	/**
	 * The first two arguments go to the point influence; the rest are kept here.
	 */
	public ComponentRating(ZodiacPosition zodiacPoint, List aspects, List planetsInHouse, Planet ruler, Planet oldRuler) {
		super(zodiacPoint, aspects);
		this.planetsInHouse = planetsInHouse;
		this.ruler = ruler;
		this.oldRuler = oldRuler;
	}

	public final List planetsInHouse;
	
}
