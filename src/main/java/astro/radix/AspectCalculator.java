package astro.radix;

import java.util.ArrayList;
import java.util.List;

import astrology.aspect.Aspect;
import astrology.aspect.AspectDef;
import astrology.aspect.AspectFactory;
import astro.dignity.Planet;
import zodiac.Zodiac;
import zodiac.ZodiacPosition;

/**
 * Class providing search for the aspects.
 */
public class AspectCalculator implements AspectSearcher {

    /**
     * Checks if there is an aspect between this point and another given point, returning the aspect
     * in case it finds one.
     *
     * @param firstZP    The component to start with.
     * @param secondZP   The second component.
     * @param aspectDefs The aspects definitions to use.
     * @return The corresponding aspect, if any. Otherwise null.
     */
    @Override
    public Aspect findAspect(ZodiacPosition firstZP, ZodiacPosition secondZP, List aspectDefs) {
        // degreeA holds the whole signs between the points; degreeB and degreeC hold the partial
        // arcs inside the two end signs.
        double degreeA = 0, degreeB = 0, degreeC = 0;
        double degreeDiff;
        boolean direct = true;

        // Sign indexes of both points; arcs are measured in radians, one sign being PI / 6.
        int firstSignPosition = firstZP.getSign().ordinal();
        int secondSignPosition = secondZP.getSign().ordinal();

        // First point in a later sign. Example: signs 3 and 0 give two whole signs, degreeA = 2 *
        // PI / 6 = PI / 3.
        if (firstSignPosition > secondSignPosition) {
            // Whole signs lying between the two points.
            degreeA = (firstSignPosition - secondSignPosition - 1) * (Math.PI / 6);

            // This branch matches the next one; zero whole signs still uses the same partial arcs.
            if (degreeA == 0) {
                // Adjacent signs.
                degreeB = firstZP.getSignOffset();
                degreeC = Math.PI / 6 - secondZP.getSignOffset();
                direct = true;
            } else if (degreeA < Math.PI) {
                degreeB = firstZP.getSignOffset();
                degreeC = Math.PI / 6 - secondZP.getSignOffset();
                direct = true;
            } else {
                // Measure the arc the other way round the zodiac.
                degreeA = ((Zodiac.ZodiacSign.values().length - firstSignPosition + secondSignPosition - 1) * (Math.PI / 6));
                degreeB = Math.PI / 6 - (firstZP.getSignOffset());
                degreeC = secondZP.getSignOffset();
                direct = false;
            }
        } else if (secondSignPosition > firstSignPosition) {
            degreeA = (secondSignPosition - firstSignPosition - 1) * (Math.PI / 6);
            if (degreeA == 0) {
                // Adjacent signs.
                degreeB = Math.PI / 6 - firstZP.getSignOffset();
                degreeC = secondZP.getSignOffset();
                direct = false;
            } else if (degreeA < Math.PI) {
                degreeB = Math.PI / 6 - firstZP.getSignOffset();
                degreeC = secondZP.getSignOffset();
                direct = false;
            } else {
                // Measure the arc the other way round the zodiac.
                degreeA = ((Zodiac.ZodiacSign.values().length - secondSignPosition + firstSignPosition - 1) * (Math.PI / 6));
                degreeC = Math.PI / 6 - secondZP.getSignOffset();
                degreeB = firstZP.getSignOffset();
                direct = true;
            }
        } else {
            // Both points are in the same sign, (degreeA = 0).
            degreeB = secondZP.getSignOffset() - firstZP.getSignOffset();
            degreeC = 0;
            direct = false;
        }

        // Total arc between the two points.
        degreeDiff = degreeA + degreeB + degreeC;

        // Past half a turn the shorter arc lies the other way round the zodiac.
        if (degreeDiff > Math.PI) {
            degreeDiff = 2 * Math.PI - degreeDiff;
            direct = !direct;
        }

        // Definitions are tried in list order and the first one within its orb wins, so order sets
        // priority when orbs overlap.
        for (int i = 0; i < aspectDefs.size(); i++) {
            AspectDef gradDef = (AspectDef) aspectDefs.get(i);
            double angle = gradDef.getAngle();
            double orb = gradDef.getOrb();
            double orbFactor;

            // The direction flag picks the sign of the deviation, so orbFactor shows which side of
            // the exact angle the pair lies.
            if (direct) {
                orbFactor = angle - degreeDiff;
            } else {
                orbFactor = degreeDiff - angle;
            }

            // Strict comparison: a deviation exactly equal to the orb is not an aspect.
            if (Math.abs(orbFactor) < orb) {
                // Retrograde motion inverts the sign of the orb.
                if (firstZP instanceof Planet && ((Planet) firstZP).getMotion() == Planet.Motion.Retrograde) {
                    orbFactor = -orbFactor;
                }

                Aspect aspect = AspectFactory.create(firstZP, secondZP, gradDef, orbFactor);

                return aspect;
            }
        }

        // Null when no definition matches, including an empty definition list.
        return null;
    }

    /**
     * Finds the aspects that the given point makes with each point of the list.
     *
     * @return A new List with all the aspects.
     */
    public List findAspects(ZodiacPosition zodPoint1, List zodPointList, List aspectDefs) {
        // Pairs without an aspect are left out, so the result may be shorter than the point list
        // or empty.
        List retList = new ArrayList();
        Aspect aspect;

        for (int i = 0; i < zodPointList.size(); i++) {
            ZodiacPosition zodPointB = (ZodiacPosition) zodPointList.get(i);
            aspect = findAspect(zodPoint1, zodPointB, aspectDefs);

            if (aspect != null) {
                retList.add(aspect);
            }
        }

        return retList;
    }
}
