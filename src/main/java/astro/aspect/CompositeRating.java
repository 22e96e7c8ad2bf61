package astro.aspect;

import astro.dignity.LifeSphere;
import astro.dignity.Planet;
import zodiac.ZodiacPosition;

/**
 * Rating for an aspect between two points in which neither point is ranked above the other.
 */
public class CompositeRating extends AspectRating {

	@Override
	public Orientation computeOrientation(RatableSource ratable, RatingContext context) {
		// Throws ClassCastException unless the source is an astro.aspects.Aspect; the
		// constructor's type check guarantees it is.
		ZodiacPosition p1 = ((astro.aspects.Aspect)ratable).getFirstPoint();
		ZodiacPosition p2 = ((astro.aspects.Aspect)ratable).getSecondPoint();
		
		// A point that is not a planet counts as Personal. A Society planet also counts as
		// Personal here, unlike in NatalOrientationRating.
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

		// Personal if either side is Personal, so this method never returns Society or Unknown.
		return (o1 == Orientation.Personal || o2 == Orientation.Personal) ? Orientation.Personal : Orientation.Generation;		
	}
		

	public CompositeRating(astro.aspects.Aspect ratable, Weighted context) {
		super(ratable, astro.aspects.Aspect.class, context);
	}

}
