/*
 * Marker type adding nothing to Rating; TransitRatingCalc casts exact-aspect ratings to it.
 */
package astro.aspect;

public interface NatalRating extends Rating {

}
