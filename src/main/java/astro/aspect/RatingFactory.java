/*
 * Static factory methods that build the concrete rating and context classes and return them as
 * their interfaces.
 */
package astro.aspect;

import java.util.List;

import astrology.aspect.Aspect;
import astrology.aspect.AspectGroup;
import astro.dignity.Planet;
import astro.chart.ChartException;
import astro.houses.House;
import astro.houses.HouseSystem;
import astro.radix.Radix;
import zodiac.ZodiacPosition;

public abstract class RatingFactory {

	/**
	 * Each null argument is rejected with IllegalArgumentException before any work. ChartException
	 * can come from the TransitRatingCalc constructor.
	 */
	public static TransitRatingContext createTransitRating(
			AspectGroup transit, Radix natal, Radix moment)
			throws ChartException {
		if (transit == null) {
			throw new IllegalArgumentException("The transit object must not be null");
		}
		if (natal == null) {
			throw new IllegalArgumentException("The inner radix must not be null");
		}
		if (moment == null) {
			throw new IllegalArgumentException("The outer radix must not be null");
		}
		return new TransitRatingCalc(transit, natal, moment);
	}

	/**
	 * Unlike the transit factory, this method does no null checks and passes every argument
	 * straight through.
	 */
	public static Weighted createAspectInfluence(Aspect aspect, Radix inner, Radix outer) throws ChartException {
		return new AspectInfluence(aspect, inner, outer);
	}

	/**
	 * The concrete ChartDignities object is returned as a SimpleRating.
	 */
	public static SimpleRating createPlanetRating(
			Planet planet, House house, List aspects, HouseSystem houses) {
		return new ChartDignities(planet, house, aspects, houses);
	}

	/**
	 * Returns a PointInfluence typed as a plain Ratable.
	 */
	public static Ratable createPointRating(
			ZodiacPosition zodiacPoint, List aspects) {
		return new PointInfluence(zodiacPoint, aspects);
	}

	/**
	 * The house is passed where a ZodiacPosition is expected; the lists and both rulers are stored
	 * as given.
	 */
	public static TransitRating createHouseRating(
			House house, List aspects, List planetsInHouse, Planet ruler, Planet oldRuler) {
		return new ComponentRating(house, aspects, planetsInHouse, ruler, oldRuler);
	}

}
