/*
 * Marker extending Ratable; ComponentRating implements it and RatingFactory returns house ratings
 * as it.
 */
package astro.aspect;

public interface TransitRating extends Ratable {
}
