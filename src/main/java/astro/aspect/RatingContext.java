/*
 * Empty serializable type for whatever a rating is computed against.
 */
package astro.aspect;

import java.io.Serializable;

public interface RatingContext extends Serializable {


}
