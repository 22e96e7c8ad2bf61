/*
 * Read-only view of a finished rating: score, total, orientation, a score band and lists by kind.
 */
package astro.aspect;

import java.io.Serializable;
import java.util.List;

public interface Rating extends Serializable {

	public int getScore();
	public Orientation getOrientation();
	public Aspect getAspect();
	public int getTotal();

	public enum Orientation {
		Personal,
		Society,
		Generation,
		Unknown
	};

	/**
	 * Declaration order is not score order, so compare these by value, not by ordinal.
	 */
	public enum Aspect {
		Challenge,
		Analytic,
		Obstacle,
		Support,
		Harmonic,
		Opportunity,
		Neutral,
		Unknown
		};

	public List getListFor(RatingLists.ListKind kind);

}
