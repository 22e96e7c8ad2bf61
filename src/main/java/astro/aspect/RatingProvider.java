package astro.aspect;

import astro.aspects.Aspect;
import astro.aspects.AspectBase;
import astro.aspects.AspectGroup;
import astro.aspects.PointAspect;

public abstract class RatingProvider {

	/**
	 * Point aspects get a natal rating; everything else is cast to Aspect and rated as a
	 * composite, which fails for other types.
	 */
	public static Rating createRating(
			AspectBase aspects, Weighted weights) {
		if (aspects instanceof PointAspect) {
			return
				new NatalOrientationRating(aspects, weights);
		} else {
			return
				new CompositeRating((Aspect)aspects, weights);
		}
	}

	public static Rating createTransitRating(
			AspectGroup transit, RatingContext context) {
		// Checks the context type here rather than in the transit rating's constructor.
		if (!(context instanceof TransitRatingContext)) {
			throw new IllegalArgumentException("The TransitRating needs an TransitRatingContext");
		} else {
			return
				new TransitChangeRating(transit, (TransitRatingContext)context);
		}
	}

}
