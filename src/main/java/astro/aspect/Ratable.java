/*
 * Serializable marker that can also serve as a rating context.
 */
package astro.aspect;

import java.io.Serializable;

public interface Ratable extends Serializable, RatingContext {

}
