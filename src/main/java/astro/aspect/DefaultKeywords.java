/*
 * Maps chart factors to fixed lists of Trait keywords: one method each for modality, polarity,
 * element, house angle, sign and planet. Each method builds a new ArrayList on every call, so
 * callers can add to the result. An input matched by no branch, null included, gives an empty
 * list. getPoints combines the other methods for one chart position, and AspectEvaluator
 * concatenates such lists for both ends of an aspect, keeping repeated traits.
 */
package astro.aspect;

import java.util.ArrayList;
import java.util.List;
import astro.angles.Angle;
import astro.dignity.Planet;
import astro.houses.House;
import astro.houses.HouseSystem.HouseAngle;
import zodiac.Element;
import zodiac.Modality;
import zodiac.Polarity;
import zodiac.Zodiac;
import zodiac.ZodiacPosition;

/**
 * KeywordFactory.create returns a new instance of this class.
 */
public class DefaultKeywords implements RatingLists {

    /**
     * Steady also appears among the Earth traits, so gathering both lists can repeat it.
     */
    @Override
    public List getQualities(Modality modality) {
        List keywords = new ArrayList<>();
        if (modality == Modality.Cardinal) {
            keywords.add(Trait.Daring);
            keywords.add(Trait.Assertive);
        } else if (modality == Modality.Fixed) {
            keywords.add(Trait.Steady);
            keywords.add(Trait.Retentive);
            keywords.add(Trait.Reluctant);
        } else if (modality == Modality.Mutable) {
            keywords.add(Trait.Flexible);
            keywords.add(Trait.Variable);
        }
        return keywords;
    }

    /**
     * Extroverted is also one of Leo's sign traits, so combined lists can contain it twice.
     */
    @Override
    public List getPolarities(Polarity polarity) {
        List keywords = new ArrayList<>();
        if (polarity == Polarity.Active) {
            keywords.add(Trait.Extroverted);
            keywords.add(Trait.Objective);
            keywords.add(Trait.SelfConfident);
        } else if (polarity == Polarity.Passive) {
            keywords.add(Trait.Introverted);
            keywords.add(Trait.Subjective);
            keywords.add(Trait.Receptive);
        }
        return keywords;
    }

    /**
     * The fourth, eighth, ninth and tenth houses give four traits; the sixth, seventh, eleventh
     * and twelfth give two; the rest give three. getPoints also draws on this table for the four
     * cardinal angles. Some house traits overlap planet traits: Self and Personality with the Sun,
     * Communication and Travel with Mercury, Possession and Finance with Venus.
     */
    @Override
    public List getHouses(HouseAngle houseClass) {
        List keywords = new ArrayList<>();
        if (houseClass == HouseAngle.first) {
            keywords.add(Trait.Profile);
            keywords.add(Trait.Self);
            keywords.add(Trait.Personality);
        } else if (houseClass == HouseAngle.second) {
            keywords.add(Trait.Values);
            keywords.add(Trait.Possession);
            keywords.add(Trait.Finance);
        } else if (houseClass == HouseAngle.third) {
            keywords.add(Trait.Siblings);
            keywords.add(Trait.Communication);
            keywords.add(Trait.Travel);
        } else if (houseClass == HouseAngle.fourth) {
            keywords.add(Trait.Home);
            keywords.add(Trait.Roots);
            keywords.add(Trait.Mother);
            keywords.add(Trait.EndOfLife);
        } else if (houseClass == HouseAngle.fifth) {
            keywords.add(Trait.Romance);
            keywords.add(Trait.Children);
            keywords.add(Trait.Creativity);
        } else if (houseClass == HouseAngle.sixth) {
            keywords.add(Trait.Work);
            keywords.add(Trait.Health);
        } else if (houseClass == HouseAngle.seventh) {
            keywords.add(Trait.Marriage);
            keywords.add(Trait.Partnership);
        } else if (houseClass == HouseAngle.eight) {
            keywords.add(Trait.Sexuality);
            keywords.add(Trait.Death);
            keywords.add(Trait.Rebirth);
            keywords.add(Trait.Capital);
        } else if (houseClass == HouseAngle.ninth) {
            keywords.add(Trait.Education);
            keywords.add(Trait.Travels);
            keywords.add(Trait.Religion);
            keywords.add(Trait.Philosophy);
        } else if (houseClass == HouseAngle.tenth) {
            keywords.add(Trait.Career);
            keywords.add(Trait.Status);
            keywords.add(Trait.Reputation);
            keywords.add(Trait.Father);
        } else if (houseClass == HouseAngle.eleventh) {
            keywords.add(Trait.Friends);
            keywords.add(Trait.Wishes);
        } else if (houseClass == HouseAngle.twelfth) {
            keywords.add(Trait.Isolation);
            keywords.add(Trait.Secrets);
        }
        return keywords;
    }

    /**
     * Every sign gives four traits except Libra, which gives three. Several traits recur across
     * signs. Determined belongs to Aries, Cancer, Scorpio and Capricorn. Balanced belongs to
     * Taurus and Libra, Responsibility to Taurus and Virgo, and Unprejudiced to Gemini and
     * Aquarius. Merged lists therefore hold repeats.
     */
    @Override
    public List getSigns(Zodiac.ZodiacSign sign) {
        List keywords = new ArrayList<>();
        if (sign == Zodiac.ZodiacSign.Aries) {
            keywords.add(Trait.Dynamic);
            keywords.add(Trait.Determined);
            keywords.add(Trait.Enthusiastic);
            keywords.add(Trait.Direct);
        } else if (sign == Zodiac.ZodiacSign.Taurus) {
            keywords.add(Trait.Reasonable);
            keywords.add(Trait.Reliable);
            keywords.add(Trait.Balanced);
            keywords.add(Trait.Responsibility);
        } else if (sign == Zodiac.ZodiacSign.Gemini) {
            keywords.add(Trait.Communicative);
            keywords.add(Trait.Versatile);
            keywords.add(Trait.Unprejudiced);
            keywords.add(Trait.Curious);
        } else if (sign == Zodiac.ZodiacSign.Cancer) {
            keywords.add(Trait.Romantic);
            keywords.add(Trait.Sensitive);
            keywords.add(Trait.Compassionate);
            keywords.add(Trait.Determined);
        } else if (sign == Zodiac.ZodiacSign.Leo) {
            keywords.add(Trait.Generous);
            keywords.add(Trait.Extroverted);
            keywords.add(Trait.Opinionated);
            keywords.add(Trait.Charismatic);
        } else if (sign == Zodiac.ZodiacSign.Virgo) {
            keywords.add(Trait.Detailed);
            keywords.add(Trait.Accurate);
            keywords.add(Trait.Competent);
            keywords.add(Trait.Responsibility);
        } else if (sign == Zodiac.ZodiacSign.Libra) {
            keywords.add(Trait.Balanced);
            keywords.add(Trait.Peaceful);
            keywords.add(Trait.Polite);
        } else if (sign == Zodiac.ZodiacSign.Scorpio) {
            keywords.add(Trait.Determined);
            keywords.add(Trait.Mysterious);
            keywords.add(Trait.Passionate);
            keywords.add(Trait.Instinctive);
        } else if (sign == Zodiac.ZodiacSign.Sagittarius) {
            keywords.add(Trait.Optimistic);
            keywords.add(Trait.Spirited);
            keywords.add(Trait.Expansion);
            keywords.add(Trait.Exploration);
        } else if (sign == Zodiac.ZodiacSign.Capricorn) {
            keywords.add(Trait.Ambitious);
            keywords.add(Trait.Dutiful);
            keywords.add(Trait.Patient);
            keywords.add(Trait.Determined);
        } else if (sign == Zodiac.ZodiacSign.Aquarius) {
            keywords.add(Trait.Tolerant);
            keywords.add(Trait.Unprejudiced);
            keywords.add(Trait.Free);
            keywords.add(Trait.Socially);
        } else if (sign == Zodiac.ZodiacSign.Pisces) {
            keywords.add(Trait.Sensitivity);
            keywords.add(Trait.Adaptability);
            keywords.add(Trait.Enigmatic);
            keywords.add(Trait.Imaginative);
        }
        return keywords;
    }

    /**
     * getPoints adds these traits for Planet positions. Counts range from five (Mercury, Mars,
     * Pluto) to nine (Neptune), and any PlanetName without a branch returns an empty list.
     * Expansion is shared with Sagittarius, and Spirituality with both Jupiter and Neptune.
     */
    public List planetKeywords(Planet.PlanetName name) {
        List keywords = new ArrayList<>();
        if (name == Planet.PlanetName.Sun) {
            keywords.add(Trait.Vitality);
            keywords.add(Trait.Self);
            keywords.add(Trait.Personality);
            keywords.add(Trait.Will);
            keywords.add(Trait.Individuality);
            keywords.add(Trait.Masculinity);
        } else if (name == Planet.PlanetName.Moon) {
            keywords.add(Trait.Emotion);
            keywords.add(Trait.Unconscious);
            keywords.add(Trait.Instinct);
            keywords.add(Trait.Habits);
            keywords.add(Trait.Past);
            keywords.add(Trait.Femininity);
        } else if (name == Planet.PlanetName.Mercury) {
            keywords.add(Trait.Communication);
            keywords.add(Trait.Reasoning);
            keywords.add(Trait.Thinking);
            keywords.add(Trait.Travel);
            keywords.add(Trait.Trade);
        } else if (name == Planet.PlanetName.Venus) {
            keywords.add(Trait.Love);
            keywords.add(Trait.Attraction);
            keywords.add(Trait.Beauty);
            keywords.add(Trait.Possession);
            keywords.add(Trait.Finance);
            keywords.add(Trait.Art);
        } else if (name == Planet.PlanetName.Mars) {
            keywords.add(Trait.Desire);
            keywords.add(Trait.Aggression);
            keywords.add(Trait.Militancy);
            keywords.add(Trait.Action);
            keywords.add(Trait.Courage);
        } else if (name == Planet.PlanetName.Jupiter) {
            keywords.add(Trait.Expansion);
            keywords.add(Trait.Luck);
            keywords.add(Trait.Growth);
            keywords.add(Trait.Wealth);
            keywords.add(Trait.Wisdom);
            keywords.add(Trait.Generosity);
            keywords.add(Trait.Spirituality);
        } else if (name == Planet.PlanetName.Saturn) {
            keywords.add(Trait.Structure);
            keywords.add(Trait.Borders);
            keywords.add(Trait.Restrictions);
            keywords.add(Trait.Caution);
            keywords.add(Trait.Organisation);
            keywords.add(Trait.Discipline);
            keywords.add(Trait.Fear);
        } else if (name == Planet.PlanetName.Uranus) {
            keywords.add(Trait.Revolution);
            keywords.add(Trait.Originality);
            keywords.add(Trait.Independence);
            keywords.add(Trait.Rebellion);
            keywords.add(Trait.Inventiveness);
            keywords.add(Trait.Unexpected);
        } else if (name == Planet.PlanetName.Neptune) {
            keywords.add(Trait.Dreams);
            keywords.add(Trait.Paranormal);
            keywords.add(Trait.Collapse);
            keywords.add(Trait.Charity);
            keywords.add(Trait.Devotion);
            keywords.add(Trait.Deception);
            keywords.add(Trait.Illusion);
            keywords.add(Trait.Intuition);
            keywords.add(Trait.Spirituality);
        } else if (name == Planet.PlanetName.Pluto) {
            keywords.add(Trait.Elimination);
            keywords.add(Trait.Destruction);
            keywords.add(Trait.Transformation);
            keywords.add(Trait.Regeneration);
            keywords.add(Trait.Renewal);
        }
        return keywords;
    }

    @Override
    public List getPoints(ZodiacPosition pos, boolean special) {
        List keywords = new ArrayList<>();
        // When special is false, the list starts with the traits of the position's sign, its
        // polarity, its element and its modality, in that order, so the sign must be available.
        // When special is true, only the type-specific traits below are added.
        if (!special) {
            keywords.addAll(getSigns(pos.getSign()));
            keywords.addAll(getPolarities(pos.getSign().getPolarity()));
            keywords.addAll(getElements(pos.getSign().getElement()));
            keywords.addAll(getQualities(pos.getSign().getModality()));
        }
        // The checks run in order: Planet, then House, then Angle. A cardinal angle borrows the
        // house it marks: Ascendant the first, Midheaven the tenth, Descendant the seventh,
        // ImumCoeli the fourth. Any other angle or position type adds nothing. Example: a
        // first-house House with special true yields Profile, Self and Personality.
        if (pos instanceof Planet) {
            keywords.addAll(planetKeywords(((Planet) pos).getPlanetName()));
        } else if (pos instanceof House) {
            keywords.addAll(getHouses(((House) pos).getHouseAngle()));
        }
        else if (pos instanceof Angle && ((Angle) pos).getAngleName() == Angle.AngleName.Ascendant) {
            keywords.addAll(getHouses(HouseAngle.first));
        } else if (pos instanceof Angle && ((Angle) pos).getAngleName() == Angle.AngleName.Midheaven) {
            keywords.addAll(getHouses(HouseAngle.tenth));
        } else if (pos instanceof Angle && ((Angle) pos).getAngleName() == Angle.AngleName.Descendant) {
            keywords.addAll(getHouses(HouseAngle.seventh));
        } else if (pos instanceof Angle && ((Angle) pos).getAngleName() == Angle.AngleName.ImumCoeli) {
            keywords.addAll(getHouses(HouseAngle.fourth));
        }
        return keywords;
    }

    /**
     * Fire and Earth give three traits, Water and Air two. Vitality is shared with the Sun,
     * Emotion with the Moon, Intuition with Neptune, and Communication with Mercury and the third
     * house.
     */
    @Override
    public List getElements(Element element) {
        List keywords = new ArrayList<>();
        if (element == Element.Fire) {
            keywords.add(Trait.Vitality);
            keywords.add(Trait.Enthusiasm);
            keywords.add(Trait.Intensity);
        } else if (element == Element.Water) {
            keywords.add(Trait.Emotion);
            keywords.add(Trait.Intuition);
        } else if (element == Element.Earth) {
            keywords.add(Trait.Stability);
            keywords.add(Trait.Rationality);
            keywords.add(Trait.Steady);
        } else if (element == Element.Air) {
            keywords.add(Trait.Intellect);
            keywords.add(Trait.Communication);
        }
        return keywords;
    }
}
