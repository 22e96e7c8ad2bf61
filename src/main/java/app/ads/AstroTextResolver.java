/*
 * Turns astrology enum constants into display text read from the Android string resources of the
 * Context given at construction. Each getter switches over one enum and calls context.getString
 * with the matching resource id. No getter caches or keeps other state, so they can be called in
 * any order from any holder of the instance, and each call reads the resources anew. A constant
 * with no case leaves the result null, and a null argument throws NullPointerException at the
 * switch before any case is tried.
 */
package app.ads;

import android.content.Context;

import com.dorvelor.astrologyapp.R;

import astro.aspect.ChangeRating;
import astro.aspect.Rating;
import astrology.aspect.AspectDef;
import astro.angles.Angle;
import astro.dignity.Planet;
import astro.houses.HouseSystem;
import zodiac.Zodiac;

/**
 * Resolves astrology enum constants to localized display strings.
 */
public class AstroTextResolver {

    /**
     * Every string lookup goes through this Context, so the text returned depends on the resources
     * and configuration it resolves against; a Context with a different locale yields different
     * text for the same constant.
     */
    public final Context context;

    /**
     * The context is stored without a null check, so a null context fails only later, with a
     * NullPointerException on the first getter call.
     */
    public AstroTextResolver(Context context) {
        this.context = context;
    }

    /**
     * Covers the four Rating.Orientation constants; for example, Society resolves
     * txt_rating_classification_society. Because text starts as null, a constant without a case
     * returns null instead of throwing.
     */
    public String getClassificationText(Rating.Orientation orient) {
        String text = null;
        switch (orient) {
            case Personal: text = context.getString(R.string.txt_rating_classification_personal); break;
            case Society: text = context.getString(R.string.txt_rating_classification_society); break;
            case Generation: text = context.getString(R.string.txt_rating_classification_generation); break;
            case Unknown: text = context.getString(R.string.txt_rating_classification_unknown); break;
        }
        return text;
    }

    /**
     * Maps the eight Rating.Aspect constants, Challenge through Unknown, to the
     * txt_rating_rating_classification_* strings, with the same null result for any value without
     * a case.
     */
    public String getRatingClassificationText(Rating.Aspect classification) {
        String text = null;
        switch(classification) {
            case Challenge: text = context.getString(R.string.txt_rating_rating_classification_challenge); break;
            case Analytic: text = context.getString(R.string.txt_rating_rating_classification_analytic); break;
            case Obstacle: text = context.getString(R.string.txt_rating_rating_classification_obstacle); break;
            case Support: text = context.getString(R.string.txt_rating_rating_classification_support); break;
            case Harmonic: text = context.getString(R.string.txt_rating_rating_classification_harmonic); break;
            case Opportunity: text = context.getString(R.string.txt_rating_rating_classification_opportunity); break;
            case Neutral: text = context.getString(R.string.txt_rating_rating_classification_neutral); break;
            case Unknown: text = context.getString(R.string.txt_rating_rating_classification_unknown); break;
        }
        return text;
    }

    /**
     * Maps the five ChangeRating.ChangeLevel constants, from DeepChange down to Superficial, to
     * the txt_rating_transit_effect_* strings; for example, Stage resolves
     * txt_rating_transit_effect_stage.
     */
    public String getTransitEffectText(ChangeRating.ChangeLevel level) {
        String text = null;
        switch (level) {
            case DeepChange: text = context.getString(R.string.txt_rating_transit_effect_deep_change); break;
            case Change: text = context.getString(R.string.txt_rating_transit_effect_change); break;
            case Stage: text = context.getString(R.string.txt_rating_transit_effect_stage); break;
            case Noticeable: text = context.getString(R.string.txt_rating_transit_effect_noticeable); break;
            case Superficial: text = context.getString(R.string.txt_rating_transit_effect_superficial); break;
        }
        return text;
    }

    /**
     * Maps the eleven ChangeRating.ChangeDuration constants, listed from Years down to Short, to
     * txt_rating_transit_length_* strings. One_Day, for instance, resolves
     * txt_rating_transit_length_one_day, and a value without a case returns null.
     */
    public String getTransitLengthText(ChangeRating.ChangeDuration length) {
        String lengthText = null;
        switch (length) {
            case Years: lengthText = context.getString(R.string.txt_rating_transit_length_years); break;
            case Over_A_Year: lengthText = context.getString(R.string.txt_rating_transit_length_over_a_year); break;
            case Year: lengthText = context.getString(R.string.txt_rating_transit_length_year); break;
            case Many_Months: lengthText = context.getString(R.string.txt_rating_transit_length_many_months); break;
            case Months: lengthText = context.getString(R.string.txt_rating_transit_length_months); break;
            case Many_Weeks: lengthText = context.getString(R.string.txt_rating_transit_length_many_weeks); break;
            case Weeks: lengthText = context.getString(R.string.txt_rating_transit_length_weeks); break;
            case Week: lengthText = context.getString(R.string.txt_rating_transit_length_week); break;
            case Days: lengthText = context.getString(R.string.txt_rating_transit_length_days); break;
            case One_Day: lengthText = context.getString(R.string.txt_rating_transit_length_one_day); break;
            case Short: lengthText = context.getString(R.string.txt_rating_transit_length_short); break;
        }
        return lengthText;
    }

    /**
     * Maps ten AspectDef.AspectType constants to their aspect names. Resource ids do not always
     * mirror the constant names: Biquintile reads txt_biquintil. A new case therefore has to name
     * an id that exists in R.string, or the code will not compile.
     */
    public String getAspectText (AspectDef.AspectType aspectType) {
        String text = null;
        switch (aspectType) {
            case Conjunction: text = context.getString(R.string.txt_conjunction); break;
            case Opposition: text = context.getString(R.string.txt_opposition); break;
            case Square: text = context.getString(R.string.txt_square); break;
            case Trine: text = context.getString(R.string.txt_trine); break;
            case Sextile: text = context.getString(R.string.txt_sextile); break;
            case Quincunx: text = context.getString(R.string.txt_quincunx); break;
            case Semi_Sextile: text = context.getString(R.string.txt_semi_sextile); break;
            case Quintile: text = context.getString(R.string.txt_quintile); break;
            case Biquintile: text = context.getString(R.string.txt_biquintil); break;
            case Semi_Square: text = context.getString(R.string.txt_semi_square); break;
        }
        return text;
    }

    /**
     * Maps the four Angle.AngleName constants; ImumCoeli, for example, resolves txt_imum_coeli.
     */
    public String getAngleText (Angle.AngleName angleName) {
        String text = null;
        switch (angleName) {
            case Ascendant: text = context.getString(R.string.txt_ascendant); break;
            case Descendant: text = context.getString(R.string.txt_descendant); break;
            case Midheaven: text = context.getString(R.string.txt_midheaven); break;
            case ImumCoeli: text = context.getString(R.string.txt_imum_coeli); break;
        }
        return text;
    }

    /**
     * Has twelve cases, first to twelfth, each reading a house name. The constant eight reads
     * txt_house_eight and twelfth reads txt_house_twelth, so case labels and resource ids must be
     * matched as written rather than derived from each other.
     */
    public String getHouseText(HouseSystem.HouseAngle houseAngle) {
        String text = null;
        switch (houseAngle) {
            case first: text = context.getString(R.string.txt_house_first); break;
            case second: text = context.getString(R.string.txt_house_second); break;
            case third: text = context.getString(R.string.txt_house_third); break;
            case fourth: text = context.getString(R.string.txt_house_fourth); break;
            case fifth: text = context.getString(R.string.txt_house_fifth); break;
            case sixth: text = context.getString(R.string.txt_house_sixth); break;
            case seventh: text = context.getString(R.string.txt_house_seventh); break;
            case eight: text = context.getString(R.string.txt_house_eight); break;
            case ninth: text = context.getString(R.string.txt_house_ninth); break;
            case tenth: text = context.getString(R.string.txt_house_tenth); break;
            case eleventh: text = context.getString(R.string.txt_house_eleventh); break;
            case twelfth: text = context.getString(R.string.txt_house_twelth); break;
        }
        return text;
    }

    /**
     * Has ten cases, Sun through Pluto, each reading the resource named after the body, such as
     * Mars to txt_mars. Any other PlanetName value returns null.
     */
    public String getPlanetText(Planet.PlanetName planetName) {
        String text = null;
        switch (planetName) {
            case Sun: text = context.getString(R.string.txt_sun); break;
            case Moon: text = context.getString(R.string.txt_moon); break;
            case Mercury: text = context.getString(R.string.txt_mercury); break;
            case Venus: text = context.getString(R.string.txt_venus); break;
            case Mars: text = context.getString(R.string.txt_mars); break;
            case Jupiter: text = context.getString(R.string.txt_jupiter); break;
            case Saturn: text = context.getString(R.string.txt_saturn); break;
            case Uranus: text = context.getString(R.string.txt_uranus); break;
            case Neptune: text = context.getString(R.string.txt_neptune); break;
            case Pluto: text = context.getString(R.string.txt_pluto); break;
        }
        return text;
    }

    /**
     * Has twelve cases in zodiac order from Aries to Pisces, each reading txt_ plus the sign in
     * lower case, such as Libra to txt_libra. Any other sign value returns null.
     */
    public String getSignText(Zodiac.ZodiacSign sign) {
        String text = null;
        switch (sign) {
            case Aries: text = context.getString(R.string.txt_aries); break;
            case Taurus: text = context.getString(R.string.txt_taurus); break;
            case Gemini: text = context.getString(R.string.txt_gemini); break;
            case Cancer: text = context.getString(R.string.txt_cancer); break;
            case Leo: text = context.getString(R.string.txt_leo); break;
            case Virgo: text = context.getString(R.string.txt_virgo); break;
            case Libra: text = context.getString(R.string.txt_libra); break;
            case Scorpio: text = context.getString(R.string.txt_scorpio); break;
            case Sagittarius: text = context.getString(R.string.txt_sagittarius); break;
            case Capricorn: text = context.getString(R.string.txt_capricorn); break;
            case Aquarius: text = context.getString(R.string.txt_aquarius); break;
            case Pisces: text = context.getString(R.string.txt_pisces); break;
        }
        return text;
    }
}
