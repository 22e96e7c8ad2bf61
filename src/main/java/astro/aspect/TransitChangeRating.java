/*
 * Rates a transit aspect group as a change with a level and a duration. The superclass constructor
 * fills score, total, orientation and the lists by copying them from a TransitRatingContext; every
 * compute method requires that type. The constructor then records the context's date, the
 * transit's span in whole days, and an intensity built from that span and the context's natal
 * rating. getLevel bands the intensity, and getDuration bands the day count.
 */
package astro.aspect;

import java.util.List;

import org.joda.time.DateTime;

import app.astro.coords.JulianDay;
import astrology.aspect.AspectGroup;

public class TransitChangeRating extends AbstractRating implements ChangeRating {

	public final DateTime date;
	public final int daysAway;
	public final float intensity;
	
	public TransitChangeRating(AspectGroup transit, TransitRatingContext context) {
		// While the inherited compute methods run here, date, daysAway and intensity still hold
		// their defaults.
		super(transit, AspectGroup.class, context);
		this.date = context.getDate();
		// Must precede computeIntensity, which reads daysAway.
		this.daysAway = computeDaysAway(transit);
		this.intensity = computeIntensity(transit, context);
	}
	
	public final float computeIntensity(AspectGroup ag, TransitRatingContext ic) {
		// Day count 0 or less gives 1. For example, 45 days falls in the over-30 band and gives
		// 70.
		float expanse =
					(daysAway > 700) ? 255 : // About 2 years
					(daysAway > 550) ? 220 : // > 1.5 years
					(daysAway > 335) ? 170 : // 11 months
					(daysAway > 182) ? 140 : // 6 months
					(daysAway >  60) ? 90  : // 2 months
					(daysAway >  30) ? 70  : // 1 month
					(daysAway >  14) ? 50  : // 2 weeks
					(daysAway >   7) ? 20  : // week
					(daysAway >   2) ? 5   : // days
					(daysAway >   1) ? 5   : // one day
					1;

		// intensity = total/12 + expanse*3/4 + orientation weight/6. For example, total 120, 400
		// days and Personal give 10 + 127.5 + 37.33 = 174.83, which getLevel puts at Change.
		float intens =
				ic.getRating().getTotal()    * (1F/12F)
			+	expanse * 3F/4F  // Range: 1..255
			+	((ic.getRating().getOrientation() == Orientation.Personal)     ? 224 :
				 (ic.getRating().getOrientation() == Orientation.Society)      ? 191 :
				 (ic.getRating().getOrientation() == Orientation.Generation)   ? 64 : 0) * (1F/6F);

		return intens;
	}

	/**
	 * Any other type, including null, throws IllegalArgumentException, since instanceof is false
	 * for null.
	 */
	public final TransitRatingContext asContext(RatingContext context) {
		if (!(context instanceof TransitRatingContext)) {
			throw new IllegalArgumentException("The TransitRating context must be of type ITransitRatingContext");
		}
		return (TransitRatingContext)context;
	}

	/**
	 * End minus start, rounded to the nearest day; an end before the start gives a negative count,
	 * which falls into the lowest bands.
	 */
	public final int computeDaysAway(AspectGroup transit) {
		JulianDay start = transit.getStart();
		JulianDay end = transit.getEnd();
		double  diff  = end.getJulianDay() - start.getJulianDay();
		return (int) Math.round(diff);
	}

	/**
	 * Inclusive lower bounds, for example 174.83 gives Change and 69.9 gives Noticeable.
	 */
	public ChangeLevel getLevel() {
		return
			(intensity >= 223) ? ChangeLevel.DeepChange :
			(intensity >= 127) ? ChangeLevel.Change     :
			(intensity >=  70) ? ChangeLevel.Stage      :
			(intensity >=  32) ? ChangeLevel.Noticeable :
			ChangeLevel.Superficial;
	}

	public ChangeDuration getDuration() {
		// The year cut here is 365, while computeIntensity uses 335. So 340 days gives expanse 170
		// but a Many_Months duration.
		return
			(daysAway > 700) ? ChangeDuration.Years :
			(daysAway > 550) ? ChangeDuration.Over_A_Year :
			(daysAway > 365) ? ChangeDuration.Year :
			(daysAway > 182) ? ChangeDuration.Many_Months :
			(daysAway >  60) ? ChangeDuration.Months :
			(daysAway >  30) ? ChangeDuration.Many_Weeks :
			(daysAway >  14) ? ChangeDuration.Weeks :
			(daysAway >   7) ? ChangeDuration.Week :
			(daysAway >   2) ? ChangeDuration.Days :
			(daysAway >   1) ? ChangeDuration.One_Day :
			ChangeDuration.Short;
	}

	/**
	 * This and each compute method below returns the context's value unchanged, after asContext
	 * checks its type.
	 */
	@Override public int computeScore(RatableSource ratable, RatingContext context) {
		return asContext(context).getScore();
	}

	@Override public Orientation computeOrientation(RatableSource ratable, RatingContext context) {
		return asContext(context).getOrientation();
	}

	@Override public int computeTotal(RatableSource ratableInstance, RatingContext context) {
		return asContext(context).getTotal();
	}

	/**
	 * The context returns raw Lists, so this and the similar overrides below suppress the
	 * unchecked warnings.
	 */
	@SuppressWarnings("unchecked")
	@Override public List computeComponents(RatableSource components, RatingContext context) {
		return asContext(context).getComponents();
	}

	@SuppressWarnings("unchecked")
	@Override public List computeElements(RatableSource ratable, RatingContext context) {
		return asContext(context).getElements();
	}

	@SuppressWarnings("unchecked")
	@Override public List computeHouses(RatableSource ratable, RatingContext context) {
		return asContext(context).getHouses();
	}

	@SuppressWarnings("unchecked")
	@Override public List computePolarities(RatableSource ratable, RatingContext context) {
		return asContext(context).getPolarities();
	}

	@SuppressWarnings("unchecked")
	@Override public List computeQualities(RatableSource ratable, RatingContext context) {
		return asContext(context).getQualities();
	}

	@SuppressWarnings("unchecked")
	@Override public List computeSigns(RatableSource ratable, RatingContext context) {
		return asContext(context).getSigns();
	}

}
