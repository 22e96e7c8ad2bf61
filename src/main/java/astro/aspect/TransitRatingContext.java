/*
 * Source a TransitChangeRating reads from: a date, the natal rating behind it, and the score,
 * total, orientation and lists it copies into itself.
 */
package astro.aspect;

import java.util.List;

import org.joda.time.DateTime;

public interface TransitRatingContext extends Weighted {

		public List getComponents();
		public List getHouses();
		public DateTime getDate();
		public List getSigns();
		public NatalRating getRating();
		public int getTotal();
		public Rating.Orientation getOrientation();
		public List getElements();
		public int getScore();
		public List getPolarities();
		public List getQualities();
		
}
