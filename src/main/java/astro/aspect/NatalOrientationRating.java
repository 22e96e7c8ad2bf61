/*
 * Rates an exact aspect, taking its orientation from the second point only; the first point has no
 * effect on it.
 */
package astro.aspect;

import astro.angles.Angle;
import astrology.aspect.ExactAspect;
import astro.dignity.LifeSphere;
import astro.dignity.Planet;
import astro.houses.House;
import zodiac.ZodiacPosition;

public class NatalOrientationRating extends AspectEvaluator implements NatalRating {

	@Override
	public Orientation computeOrientation(RatableSource ratable, RatingContext context) {
		ZodiacPosition pp = ((astrology.aspect.Aspect)ratable).getSecond();
		// For a planet, the Personal sphere maps to Personal, Society to Society, and any other
		// sphere to Generation. Angles and houses give Personal, and anything else gives Unknown.
		return
			(pp instanceof Planet)
				? ((Planet)pp).getLifeSphere() == LifeSphere.Personal
					? Orientation.Personal
					: ((Planet)pp).getLifeSphere() == LifeSphere.Society
							? Orientation.Society
							: Orientation.Generation
			: (pp instanceof Angle || pp instanceof House)
				? Orientation.Personal
				: Orientation.Unknown;
					
	}

	/**
	 * The parameter type is loose, but ExactAspect is the type the superclass checks.
	 */
	public NatalOrientationRating(RatableSource ratable, Weighted context) {
		super(ratable, ExactAspect.class, context);
	}
	
}
