/*
 * Anything that can produce a Rating for a given context.
 */
package astro.aspect;

import java.io.Serializable;

public interface RatableSource extends Serializable {
	public Rating rate(RatingContext context);
}
