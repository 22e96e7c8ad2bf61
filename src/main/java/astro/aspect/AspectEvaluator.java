/*
 * Rates an aspect between two chart positions within the rating framework it extends. Every
 * override casts its RatableSource to astrology.aspect.Aspect, so any other source throws
 * ClassCastException. The list methods ask KeywordFactory for a fresh keyword source and
 * concatenate the traits of the first end, then the second, keeping duplicates. computeScore adds
 * a fixed amount for the aspect type. On top of that it adds either computeAspectBonus, for
 * conjunctions, or a share of each planet end's planetScore. computeTotal reduces a weight per
 * type by deviation within the orb and adds exactness, luminary and angle bonuses for major
 * aspects.
 */
package astro.aspect;

import java.util.ArrayList;
import java.util.List;
import astrology.aspect.AspectDef;
import astrology.aspect.AspectKind;
import astro.angles.Angle;
import astro.dignity.Planet;
import astro.houses.House;
import zodiac.ZodiacPosition;

public abstract class AspectEvaluator extends AbstractRating {

    public AspectEvaluator(RatableSource base, Class type, Weighted multiplier) {
        super(base, type, multiplier);
    }

    /**
     * Half of the best dignity of the first planet in the signs ruled by the second, plus half of the first planet's own score.
     */
    public final int computePlanetPairScore(Planet a, Planet b) {
        int score = 0;
        // The halving applies to the larger of the two dignity scores. When the second planet
        // rules only one sign, the Integer.MIN_VALUE alternative makes Math.max return the first
        // sign's score.
        score += Math.max(dignityScore(a.dignityIn(b.getPlanetName().getRuledSigns()[0])), b.getPlanetName().getRuledSigns().length > 1 ?
                dignityScore(a.dignityIn(b.getPlanetName().getRuledSigns()[1])) : Integer.MIN_VALUE) / 2;
        score += planetScore(a.getPlanetName(), a.getMotion()) / 2;
        // Example: dignity scores 5 and 3 and a planetScore of 7 give 5/2 + 7/2 = 2 + 3 = 5,
        // because integer division truncates each half.
        return score;
    }

    /**
     * Only the planet's dignity in the sign holding the angle counts; nothing about the angle
     * itself enters the score.
     */
    public final int scoreAnglePlanet(Planet a, Angle b) {
        return dignityScore(a.dignityIn(b.getSign()));
    }

    /**
     * Same rule as for angles, using the sign of the house.
     */
    public final int scoreHousePlanet(Planet a, House b) {
        return dignityScore(a.dignityIn(b.getSign()));
    }

    public final int computeAspectBonus(astrology.aspect.Aspect source) {
        ZodiacPosition

                p0 = source.getFirst(),
                p1 = source.getSecond();

        boolean

                p0planet = p0 instanceof Planet,
                p1planet = p1 instanceof Planet,
                p0angle = p0 instanceof Angle,
                p1angle = p1 instanceof Angle,
                p0house = p0 instanceof House,
                p1house = p1 instanceof House;

        // Dispatches on the runtime types of the two ends. A nonzero result is possible only when
        // the first end is a Planet and the second a Planet, Angle or House; every other pairing
        // returns 0.
        if (p0planet && p1planet) {
            return computePlanetPairScore((Planet) p0, (Planet) p1);
        } else if (p0planet && p1angle) {
            return scoreAnglePlanet((Planet) p0, (Angle) p1);
        } else if (p0planet && p1house) {
            return scoreHousePlanet((Planet) p0, (House) p1);
        } else if (p0angle && p1planet) {

        } else if (p0house && p1planet) {

        }
        return 0;
    }

    @Override
    public List computeComponents(RatableSource base, RatingContext context) {
        List components = new ArrayList<>();
        astrology.aspect.Aspect aspect = (astrology.aspect.Aspect) base;
        RatingLists keywords = KeywordFactory.create();
        // With the DefaultKeywords that KeywordFactory returns, passing true leaves out sign,
        // polarity, element and modality traits. Only the planet, house or angle traits of each
        // end are collected.
        components.addAll(keywords.getPoints(aspect.getFirst(), true));
        components.addAll(keywords.getPoints(aspect.getSecond(), true));
        return components;
    }

    @Override
    public List computeElements(RatableSource base, RatingContext context) {
        List elements = new ArrayList<>();
        astrology.aspect.Aspect aspect = (astrology.aspect.Aspect) base;
        RatingLists keywords = KeywordFactory.create();
        // Both ends in signs of the same element put that element's traits in the list twice.
        elements.addAll(keywords.getElements(aspect.getFirst().getSign().getElement()));
        elements.addAll(keywords.getElements(aspect.getSecond().getSign().getElement()));
        return elements;
    }

    @Override
    public List computeHouses(RatableSource base, RatingContext context) {
        List houses = new ArrayList<>();
        astrology.aspect.Aspect aspect = (astrology.aspect.Aspect) base;
        RatingLists keywords = KeywordFactory.create();
        // A planet end adds the traits of the house it occupies. A non-planet first end adds
        // nothing, while a non-planet second end adds its getPoints traits, so an Ascendant there
        // yields the first-house traits.
        if (aspect.getFirst() instanceof Planet) houses.addAll(keywords.getHouses(((Planet) aspect.getFirst()).getHouseAngle()));
        if (aspect.getSecond() instanceof Planet) houses.addAll(keywords.getHouses(((Planet) aspect.getSecond()).getHouseAngle()));
        else houses.addAll(keywords.getPoints(aspect.getSecond(), true));
        return houses;
    }

    @Override
    public List computePolarities(RatableSource base, RatingContext context) {
        List polarities = new ArrayList<>();
        astrology.aspect.Aspect aspect = (astrology.aspect.Aspect) base;
        RatingLists keywords = KeywordFactory.create();
        polarities.addAll(keywords.getPolarities(aspect.getFirst().getSign().getPolarity()));
        polarities.addAll(keywords.getPolarities(aspect.getSecond().getSign().getPolarity()));
        return polarities;
    }

    @Override
    public List computeQualities(RatableSource base, RatingContext context) {
        List qualities = new ArrayList<>();
        astrology.aspect.Aspect aspect = (astrology.aspect.Aspect) base;
        RatingLists keywords = KeywordFactory.create();
        qualities.addAll(keywords.getQualities(aspect.getFirst().getSign().getModality()));
        qualities.addAll(keywords.getQualities(aspect.getSecond().getSign().getModality()));
        return qualities;
    }

    @Override
    public int computeScore(RatableSource base, RatingContext context) {
        int score = 0;
        astrology.aspect.Aspect aspect = (astrology.aspect.Aspect) base;
        // Conjunctions and any type not in this chain, such as Semi_Square, add nothing at this
        // step.
        if (aspect.getDefinition().getType() == AspectDef.AspectType.Conjunction) {} else {
            if (aspect.getDefinition().getType() == AspectDef.AspectType.Opposition) score += -30;
            else if (aspect.getDefinition().getType() == AspectDef.AspectType.Square) score += -40;
            else if (aspect.getDefinition().getType() == AspectDef.AspectType.Trine) score += 40;
            else if (aspect.getDefinition().getType() == AspectDef.AspectType.Sextile) score += 30;
            else if (aspect.getDefinition().getType() == AspectDef.AspectType.Quincunx) score += -10;
            else if (aspect.getDefinition().getType() == AspectDef.AspectType.Semi_Sextile) score += -5;
            else if (aspect.getDefinition().getType() == AspectDef.AspectType.Quintile || aspect.getDefinition().getType() == AspectDef.AspectType.Biquintile) score += 5;
        }
        // Conjunctions take the pair score from computeAspectBonus. Other aspects add two fifths
        // of each planet end's planetScore, and non-planet ends add nothing.
        if (aspect.getDefinition().getType() == AspectDef.AspectType.Conjunction) {
            score += computeAspectBonus(aspect);
        } else {
            if (aspect.getFirst() instanceof Planet) {
                Planet p = (Planet) aspect.getFirst();
                // The compound assignment truncates back to int after each addition. Example: a
                // Trine whose first end has planetScore 11 gives 40 + 4.4, stored as 44.
                score += planetScore(p.getPlanetName(), p.getMotion()) / 2.5;
            }
            if (aspect.getSecond() instanceof Planet) {
                Planet p = (Planet) aspect.getSecond();
                score += planetScore(p.getPlanetName(), p.getMotion()) / 2.5;
            }
        }
        return score;
    }

    @Override
    public List computeSigns(RatableSource base, RatingContext context) {
        List signs = new ArrayList<>();
        astrology.aspect.Aspect aspect = (astrology.aspect.Aspect) base;
        RatingLists keywords = KeywordFactory.create();
        // Traits shared between signs, such as Determined, repeat when both ends' signs carry
        // them.
        signs.addAll(keywords.getSigns(aspect.getFirst().getSign()));
        signs.addAll(keywords.getSigns(aspect.getSecond().getSign()));
        return signs;
    }

    /**
     * Proper aspects are given their basic ratings, and are then degraded according to orb.
     */
    @Override
    public int computeTotal(RatableSource base, RatingContext context) {
        int score = 0;
        astrology.aspect.Aspect aspect = (astrology.aspect.Aspect) base;
        // Types absent from this chain keep a basic weight of 0, so their total is 0 unless the
        // major-aspect bonuses below apply.
        if (aspect.getDefinition().getType() == AspectDef.AspectType.Conjunction) score = 100;
        else if (aspect.getDefinition().getType() == AspectDef.AspectType.Opposition) score = 90;
        else if (aspect.getDefinition().getType() == AspectDef.AspectType.Square || aspect.getDefinition().getType() == AspectDef.AspectType.Trine) score = 80;
        else if (aspect.getDefinition().getType() == AspectDef.AspectType.Sextile) score = 60;
        else if (aspect.getDefinition().getType() == AspectDef.AspectType.Quincunx) score = 30;
        else if (aspect.getDefinition().getType() == AspectDef.AspectType.Semi_Sextile || aspect.getDefinition().getType() == AspectDef.AspectType.Semi_Square || aspect.getDefinition().getType() == AspectDef.AspectType.Quintile || aspect.getDefinition().getType() == AspectDef.AspectType.Biquintile) score = 15;
        // Total equals basic × (1 − |deviation| / orb + 0.25). Example: a square of weight 80 with
        // deviation 0.3 and orb 6 gives 80 − 4 + 20 = 96, and an exact aspect reaches 125% of its
        // weight.
        double basic = score, rating = Math.abs(aspect.getDeviation()), arc = Math.abs(aspect.getDeviation(false)),
                total = basic - ((basic * rating) / aspect.getDefinition().getOrb()) + (basic * .25);
        // The closer the absolute getDeviation(false) value is to zero, the larger the bonus, up
        // to 60; at 1 or more nothing is added. The square above, with that value 0.3, falls under
        // 0.5 and reaches 126.
        if (aspect.getDefinition().getKind() == AspectKind.Major) {
            if (arc < .1) total = total + 60;
            else if (arc < .25) total = total + 40;
            else if (arc < .5) total = total + 30;
            else if (arc < 1) total = total + 15;
            // The Sun or Moon bonus checks only the first end; a luminary as the second end earns
            // nothing here.
            if (aspect.getFirst() instanceof Planet && ((Planet) aspect.getFirst()).getPlanetName() == Planet.PlanetName.Sun
                    || aspect.getFirst() instanceof Planet && ((Planet) aspect.getFirst()).getPlanetName() == Planet.PlanetName.Moon)
                total += 50;
            // Angle bonuses check only the second end, and the else keeps the Ascendant and
            // Midheaven bonuses from both applying.
            if (aspect.getSecond() instanceof Angle && ((Angle) aspect.getSecond()).getAngleName() == Angle.AngleName.Ascendant)
                total += 50;
            else if (aspect.getSecond() instanceof Angle && ((Angle) aspect.getSecond()).getAngleName() == Angle.AngleName.Midheaven)
                total += 40;
        }
        // The cast drops the fraction, so 96.8 becomes 96.
        return (int) total;
    }
}
