/*
 * Base class for ratings that work out their values once from a source and a context and then keep
 * them in public fields. The constructor checks the source's runtime type and calls update. update
 * fills orientation, total, score and six lists by calling the abstract compute methods in a fixed
 * order, and subclasses supply those methods. getAspect sorts the stored score into a band and
 * getListFor returns a stored list by kind. planetScore and dignityScore are lookup tables that
 * subclasses can use.
 */
package astro.aspect;

import java.util.List;

import astro.aspect.RatingLists.ListKind;
import astro.dignity.Dignity;
import astro.dignity.Planet;

public abstract class AbstractRating implements Rating {

	public Orientation orientation;
	public int total;
	public int score;
	public List polarities;
	public List elements;
	public List qualities;
	public List signs;
	public List houses;
	public List components;

	/**
	 * Class.isInstance is false for a null source, so a null source also ends in
	 * IllegalArgumentException.
	 */
	public AbstractRating(RatableSource ratable, Class ratableType, RatingContext context) {
		if (!ratableType.isInstance(ratable)) {
			throw new IllegalArgumentException("Wrong ratable instance");
		}
		// This runs inside the superclass constructor, before subclass field initializers and
		// constructor bodies, so compute methods must not read subclass fields.
		update(ratable, context);
	}

	/**
	 * Each call overwrites every field from the given source and context, so a second call fully
	 * replaces the earlier values.
	 */
	public final void update(RatableSource ratable, RatingContext context) {
		orientation = computeOrientation(ratable, context);
		total = computeTotal(ratable, context);
		score = computeScore(ratable, context);
		polarities = computePolarities(ratable, context);
		elements = computeElements(ratable, context);
		qualities = computeQualities(ratable, context);
		signs = computeSigns(ratable, context);
		houses = computeHouses(ratable, context);
		components = computeComponents(ratable, context);
	}

	public abstract Orientation computeOrientation(RatableSource ratable, RatingContext context);
	public abstract List computePolarities(RatableSource ratable, RatingContext context);
	public abstract List computeElements(RatableSource ratable, RatingContext context);
	public abstract List computeQualities(RatableSource ratable, RatingContext context);
	public abstract List computeSigns(RatableSource ratable, RatingContext context);
	public abstract List computeHouses(RatableSource ratable, RatingContext context);
	public abstract List computeComponents(RatableSource ratable, RatingContext context);
	public abstract int computeScore(RatableSource ratable, RatingContext context);
	public abstract int computeTotal(RatableSource ratableInstance, RatingContext context);

	@Override
	public Aspect getAspect() {
		// Each bound is inclusive and is tested from the top down. For example, 25 gives Harmonic,
		// exactly -10 gives Neutral, and -41 gives Challenge; Unknown is never returned.
		return
				(score >=  40) ? Aspect.Opportunity :
				(score >=  20) ? Aspect.Harmonic :
				(score >=  10) ? Aspect.Support :
				(score >= -10) ? Aspect.Neutral  :
				(score >= -20) ? Aspect.Obstacle :
				(score >= -40) ? Aspect.Analytic :
				Aspect.Challenge;
	}

	/**
	 * Unlisted planets score 0 before motion is added. For example, Saturn retrograde gives -40 -
	 * 5 = -45, and Neptune direct gives -15 + 5 = -10. A null planet makes the enum switch throw
	 * NullPointerException.
	 */
	public int planetScore(Planet.PlanetName planet, Planet.Motion motion)
	{
		// Only Uranus and Neptune keep this starting value; every other case overwrites it.
		int score = -15;

		switch (planet)
		{
			case Venus:
				score = 10;
				break;
			case Mars:
				score = -10;
				break;
			case Jupiter:
				score = 40;
				break;
			case Saturn:
				score = -40;
				break;
			// Uranus and Neptune keep the initial score
			case Uranus:
				break;
			case Neptune:
				break;
			case Pluto:
				score = -25;
				break;

			default:
				score = 0;
				break;
		};

		// A null or unlisted motion adds nothing, the same as Station.
		score += (motion == Planet.Motion.Direct) ? +5 :
				 (motion == Planet.Motion.Station) ? +0 :
				 (motion == Planet.Motion.Retrograde) ? -5 :
				 +0;

		return score;
	}

	@Override
	public List getListFor(RatingLists.ListKind kind) {

		// Returns the stored list itself; a null or unmatched kind gives null.
		return
				(kind == ListKind.Polarity ) ?  polarities :
				(kind == ListKind.Element  ) ?  elements :
				(kind == ListKind.Quality  ) ?  qualities :
				(kind == ListKind.Sign     ) ?  signs :
				(kind == ListKind.House    ) ?  houses :
				(kind == ListKind.Component) ? components :
				null;
	}

	/**
	 * The old variants score the same as Domicile and Detriment. Null or any unlisted dignity
	 * gives 0.
	 */
	public int dignityScore(Dignity dignity)
	{
		return
			(dignity == Dignity.Domicile)        ? +40 :
			(dignity == Dignity.OldDomicile)     ? +40 :
			(dignity == Dignity.Exaltation)      ? +20 :
			(dignity == Dignity.Detriment)       ? -40 :
			(dignity == Dignity.OldDetriment)    ? -40 :
			(dignity == Dignity.Fall)            ? -20 :
			(dignity == Dignity.Triplicity)      ? +10 :
			(dignity == Dignity.Peregrin)        ? -10 :
												    0;
	}

	public int getScore() { return score; }
	public Rating.Orientation getOrientation() { return orientation; }
	public int getTotal() { return total; }
}
