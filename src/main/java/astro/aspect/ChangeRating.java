/*
 * Adds to a rating how deep a change goes and how long it lasts; both enums run from strongest or
 * longest down to weakest or shortest.
 */
package astro.aspect;

public interface ChangeRating extends Rating {

	public enum ChangeDuration {
		Years,
		Over_A_Year,
		Year,
		Many_Months,
		Months,
		Many_Weeks,
		Weeks,
		Week,
		Days,
		One_Day,
		Short
	

	};
	public enum ChangeLevel
	{
		DeepChange,
		Change,
		Stage,
		Noticeable,
		Superficial
	};
	
	public ChangeLevel getLevel();
	public ChangeDuration getDuration();
}
