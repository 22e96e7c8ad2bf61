/*
 * Pairs one chart position with its base point list and a keyword source obtained from
 * KeywordFactory at construction.
 */
package astro.aspect;

import java.util.List;
import zodiac.ZodiacPosition;

public class PointInfluence extends PointGroup implements Ratable {
    public final ZodiacPosition point;
    public final RatingLists keywords;
    public PointInfluence(ZodiacPosition point, List base) {
        super(base);
        this.point = point;
        this.keywords = KeywordFactory.create();
    }
}
