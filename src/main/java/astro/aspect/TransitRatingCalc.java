/*
 * Transit rating context built from an aspect group and two charts. The superclass is built from
 * the group's first event. The stored rating comes from the group's latest exact aspect, rated
 * against an aspect influence for the same charts. Every query after that is answered from the
 * stored rating and that aspect's date.
 */
package astro.aspect;

import java.util.List;

import org.joda.time.DateTime;

import astro.aspect.RatingLists.ListKind;
import astrology.aspect.AspectGroup;
import astrology.aspect.ExactAspect;
import astro.chart.ChartException;
import astro.radix.Radix;

public class TransitRatingCalc extends AspectInfluence implements TransitRatingContext {

	public final ExactAspect exactAspect;
	public final NatalRating rating;

	@Override
	public List getComponents() {
		// Each list getter passes its kind to the stored rating, so a null list there comes back
		// as null here.
		return rating.getListFor(ListKind.Component);
	}

	@Override
	public List getHouses() {
		return rating.getListFor(ListKind.House);
	}

	@Override
	public DateTime getDate() {
		// The date of the latest exact aspect, not of the first event.
		return exactAspect.getDate().toDateTime();
	}

	@Override
	public List getSigns() {
		return rating.getListFor(ListKind.Sign);
	}

	@Override
	public NatalRating getRating() {
		return rating;
	}
	
	public TransitRatingCalc(AspectGroup transit, Radix natal, Radix moment) throws ChartException {
		// The group needs at least one event, and the first event must cast to
		// astrology.aspect.Aspect.
		super((astrology.aspect.Aspect) transit.getEvents().get(0), natal, moment);
		this.exactAspect = transit.findLatest();
		// Throws ClassCastException if the exact aspect's rating is not a NatalRating.
		this.rating = (NatalRating)exactAspect.rate(RatingFactory.createAspectInfluence(exactAspect, natal, moment));
	}

	@Override
	public int getTotal() {
		return rating.getTotal();
	}

	@Override
	public Rating.Orientation getOrientation() {
		return rating.getOrientation();
	}

	@Override
	public List getElements() {
		return rating.getListFor(ListKind.Element);
	}

	@Override
	public int getScore() {
		return rating.getScore();
	}

	@Override
	public List getPolarities() {
		return rating.getListFor(ListKind.Polarity);
	}

	@Override
	public List getQualities() {
		return rating.getListFor(ListKind.Quality);
	}

}
