package astro.aspect;

import astrology.aspect.Aspect;
import astrology.aspect.AspectGroup;
import astrology.aspect.ExactAspect;

public abstract class RatingProvider {

	/**
	 * Point aspects get a natal rating; everything else is cast to Aspect and rated as a
	 * composite.
	 */
	public static Rating createRating(
			Aspect aspects, Weighted weights) {
		if (aspects instanceof ExactAspect) {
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
