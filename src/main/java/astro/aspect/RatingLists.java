/*
 * Declares the kinds of list a rating keeps and a large vocabulary of traits. It also declares
 * lookups that return lists for an element, a point, a sign, a house angle, a polarity or a
 * modality.
 */
package astro.aspect;

import java.io.Serializable;
import java.util.List;

import astro.houses.HouseSystem;
import zodiac.Element;
import zodiac.Modality;
import zodiac.Polarity;
import zodiac.Zodiac;
import zodiac.ZodiacPosition;

public interface RatingLists extends Serializable {

	/**
	 * Each kind matches one list field in AbstractRating through getListFor. A new kind also needs
	 * a branch there, or getListFor returns null for it.
	 */
	public enum ListKind {
		Polarity,
		Element,
		Quality,
		Sign,
		House,
		Component
	};

	/**
	 * Near-duplicates such as Travel and Travels, or Sensitive and Sensitivity, are distinct
	 * constants. Java serializes enums by name, so renaming or removing one breaks reading
	 * serialized values.
	 */
	public enum Trait {
		Extroverted,
		Introverted,
		Objective,
		Subjective,
		SelfConfident,
		Receptive,
		Daring,
		Assertive,
		Steady,
		Retentive,
		Reluctant,
		Flexible,
		Variable,
		Vitality,
		Enthusiasm,
		Intensity,
		Stability,
		Rationality,
		Intellect,
		Communication,
		Emotion,
		Intuition,
		Dynamic,
		Determined,
		Enthusiastic,
		Direct,
		Reasonable,
		Reliable,
		Balanced,
		Responsibility,
		Communicative,
		Versatile,
		Unprejudiced,
		Curious,
		Romantic,
		Sensitive,
		Compassionate,
		Generous,
		Opinionated,
		Charismatic,
		Detailed,
		Accurate,
		Competent,
		Peaceful,
		Polite,
		Mysterious,
		Passionate,
		Instinctive,
		Optimistic,
		Spirited,
		Exploration,
		Ambitious,
		Dutiful,
		Patient,
		Tolerant,
		Free,
		Socially,
		Sensitivity,
		Adaptability,
		Enigmatic,
		Imaginative,
		Self,
		Personality,
		Will,
		Individuality,
		Masculinity,
		Unconscious,
		Instinct,
		Habits,
		Past,
		Femininity,
		Reasoning,
		Thinking,
		Travel,
		Trade,
		Love,
		Attraction,
		Beauty,
		Possession,
		Finance,
		Art,
		Desire,
		Aggression,
		Militancy,
		Action,
		Courage,
		Expansion,
		Luck,
		Growth,
		Wealth,
		Wisdom,
		Generosity,
		Spirituality,
		Structure,
		Borders,
		Restrictions,
		Caution,
		Organisation,
		Discipline,
		Fear,
		Revolution,
		Originality,
		Independence,
		Rebellion,
		Inventiveness,
		Unexpected,
		Dreams,
		Paranormal,
		Collapse,
		Charity,
		Devotion,
		Deception,
		Illusion,
		Elimination,
		Destruction,
		Transformation,
		Regeneration,
		Renewal,
		Profile,
		Values,
		Siblings,
		Home,
		Roots,
		Mother,
		EndOfLife,
		Romance,
		Children,
		Creativity,
		Work,
		Health,
		Marriage,
		Partnership,
		Sexuality,
		Death,
		Rebirth,
		Capital,
		Education,
		Travels,
		Religion,
		Philosophy,
		Career,
		Status,
		Reputation,
		Father,
		Friends,
		Wishes,
		Isolation,
		Secrets
	}

	/**
	 * Every lookup returns a raw List with no declared element type, so callers have to cast what
	 * they take out.
	 */
	public List getElements(Element element);
	public List getPoints(ZodiacPosition position, boolean special);
	public List getSigns(Zodiac.ZodiacSign sign);
	/**
	 * The house lookup is keyed by HouseSystem.HouseAngle, not by a House.
	 */
	public List getHouses(HouseSystem.HouseAngle house);
	public List getPolarities(Polarity polarity);
	public List getQualities(Modality modality);


}
