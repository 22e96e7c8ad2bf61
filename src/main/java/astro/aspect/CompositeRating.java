/*
 * Rates an aspect between two positions. It overrides only orientation and inherits the other
 * values from AspectEvaluator.
 */
package astro.aspect;

import astro.dignity.LifeSphere;
import astro.dignity.Planet;
import zodiac.ZodiacPosition;

public class CompositeRating extends AspectEvaluator {

	@Override
	public Orientation computeOrientation(RatableSource ratable, RatingContext context) {
		// Throws ClassCastException unless the source is an astrology.aspect.Aspect; the
		// constructor's type check guarantees it is.
		ZodiacPosition p1 = ((astrology.aspect.Aspect)ratable).getFirst();
		ZodiacPosition p2 = ((astrology.aspect.Aspect)ratable).getSecond();
		
		// A point counts as Personal when it is not a planet, or when it is a planet whose life
		// sphere is Personal or Society. Any other planet counts as Generation.
		Orientation o1 = p1 instanceof Planet
					   ? ((Planet)p1).getLifeSphere() == LifeSphere.Personal || ((Planet)p1).getLifeSphere() == LifeSphere.Society 
					     ? Orientation.Personal
					     : Orientation.Generation
					   : Orientation.Personal;

		Orientation o2 = p2 instanceof Planet
		   ? ((Planet)p2).getLifeSphere() == LifeSphere.Personal || ((Planet)p2).getLifeSphere() == LifeSphere.Society 
			 ? Orientation.Personal
			 : Orientation.Generation
		   : Orientation.Personal;

		// Either side being Personal is enough, so Generation needs two planets outside the
		// Personal and Society spheres; Society is never returned here.
		return (o1 == Orientation.Personal || o2 == Orientation.Personal) ? Orientation.Personal : Orientation.Generation;		
	}
		

	/**
	 * The source must be an astrology.aspect.Aspect, and that same class is passed up as the
	 * required type.
	 */
	public CompositeRating(astrology.aspect.Aspect ratable, Weighted context) {
		super(ratable, astrology.aspect.Aspect.class, context);
	}

}
