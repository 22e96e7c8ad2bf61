package astro.aspect;

import astro.angles.Angle;
import astro.aspects.ExactAspect;
import astro.dignity.LifeSphere;
import astro.dignity.Planet;
import astro.houses.House;
import zodiac.ZodiacPosition;

public class NatalOrientationRating extends AspectRating implements NatalRating {

	@Override
	public Orientation computeOrientation(RatableSource ratable, RatingContext context) {
		// Only the second point of the aspect decides the orientation.
		ZodiacPosition pp = ((astro.aspects.Aspect)ratable).getSecondPoint();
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

	public NatalOrientationRating(RatableSource ratable, Weighted context) {
		// The constructor throws IllegalArgumentException unless the source is an ExactAspect.
		super(ratable, ExactAspect.class, context);
	}
	
}
