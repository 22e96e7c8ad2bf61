package astro.aspect;

/**
 * A rating context that carries the weights of the points it rates.
 */
public interface Weighted extends RatingContext {
}
