/*
 * Holds the list of chart points a rating context is built from.
 */
package astro.aspect;

import java.util.List;

public abstract class PointGroup implements RatingContext {
    public final List points;
    public PointGroup(List base) {this.points = base;}
}
