/*
 * Marker for Ratable; RatingFactory returns planet ratings through it.
 */
package astro.aspect;

public interface SimpleRating extends Ratable {


}
