/*
 * Finds the span of days over which a planet of the outer chart holds a given aspect to a planet,
 * house or angle of the inner chart. getTransit checks that both ends of the aspect belong to the
 * right charts, finds the aspect at the outer chart's date through computeAspect, and hands it to
 * searchEvents. searchEvents steps backwards and then forwards by precision, recomputing the
 * planet with planetAt at each step, until the aspect is lost. With searchBothWays it also looks
 * past each end for a return of the aspect after the planet turns, driven by nextState and
 * adjustDirection. With recordEvents it keeps the steps where isCrossingZero sees the aspect
 * become exact.
 */
package astro.radix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.astro.coords.JulianDay;
import app.astro.coords.JulianDayFactory;
import ephemeris.CoordinateFactory;
import earth.Coordinates;
import ephemeris.OrbitFactory;
import astro.angles.Angle;
import astro.angles.Angles;
import astro.angles.AnglesFactory;
import astrology.aspect.Aspect;
import astrology.aspect.AspectDef;
import astrology.aspect.AspectDefinitionImpl;
import astrology.aspect.DatedAspectFactory;
import astrology.aspect.AspectFactory;
import astrology.aspect.AspectGroup;
import astrology.aspect.EventSequenceFactory;
import astro.chart.ChartException;
import astro.dignity.Planet;
import astro.dignity.PlanetPositionFactory;
import astro.houses.House;
import astro.houses.HouseSystem;
import astro.houses.HouseSystemFactory;
import ephemeris.EphemerisException;
import zodiac.Zodiac;
import zodiac.ZodiacFactory;
import zodiac.ZodiacPosition;

public class DefaultTransitSearcher implements RadixPair {

    /**
     * Chart whose components are the targets; its houses also decide house placement, and its
     * house system type is used by planetAt.
     */
    public final Radix innerRadix;
    /**
     * Chart whose planets transit; its date is where getTransit starts the search, and its
     * ephemeris feeds every planetAt call.
     */
    public final Radix outerRadix;
    /**
     * Finds the aspect of a recomputed planet to the target at every step that is not a house
     * transit.
     */
    public final AspectSearcher aspectSearcher;
    /**
     * Step size of the search in days; getTransit passes it on, and searchEvents rejects any value
     * of zero or less.
     */
    public final float precision;
    /**
     * When set, each end of the span is searched further for a return of the aspect after the
     * planet turns.
     */
    public final boolean searchBothWays;
    /**
     * When set, steps where the aspect becomes exact are kept as dated events; house transits
     * always clear it.
     */
    public final boolean recordEvents;

    /**
     * Stores the settings as given without checking them, so a bad precision only fails once a
     * search runs.
     */
    public DefaultTransitSearcher(Radix innerRadix, Radix outerRadix, AspectSearcher aspectSearcher, float precision,
                                  boolean searchBothWays, boolean recordEvents) {
        this.innerRadix = innerRadix;
        this.outerRadix = outerRadix;
        this.aspectSearcher = aspectSearcher;
        this.precision = precision;
        this.searchBothWays = searchBothWays;
        this.recordEvents = recordEvents;
    }

    /**
     * Checks that the aspect joins a component of the outer radix to one of the inner radix, then
     * searches for its full span around the outer chart's date. Only a planet as source starts a
     * search; any other source returns null, as does a house the planet does not stand in on that
     * date.
     */
    @Override
    public AspectGroup getTransit(Aspect aspect) throws EphemerisException, ChartException {
        ZodiacPosition transiting = aspect.getFirst();
        ZodiacPosition target = aspect.getSecond();

        boolean isPlanet = transiting instanceof Planet;
        if (isPlanet) {
            Planet p = (Planet) transiting;
            // Compared by identity, so the planet must be the very object held by the outer radix,
            // not an equal copy; a source that is not a planet skips this check.
            if (outerRadix.getPlanet(p.getPlanetName()) != transiting) {
                throw new IllegalArgumentException("The transiting component must be a part of the outer radix!");
            }
        }

        // Each target kind is checked by identity against the inner radix; an angle with a name
        // other than the four axes passes unchecked, as does a target of any other type.
        if (target instanceof Planet) {
            Planet p = (Planet) target;
            if (innerRadix.getPlanet(p.getPlanetName()) != target) {
                throw new IllegalArgumentException("The target component must be a part of the inner Radix!");
            }
        } else if (target instanceof House) {
            House h = (House) target;
            if (innerRadix.getHouse(h.getHouseAngle()) != target) {
                throw new IllegalArgumentException("The target component must be a part of the inner Radix!");
            }
        } else if (target instanceof Angle) {
            Angle a = (Angle) target;
            if (a.getAngleName() == Angle.AngleName.Ascendant) {
                if (innerRadix.getAscendant() != a) {
                    throw new IllegalArgumentException("The target component must be a part of the inner Radix!");
                }
            } else if (a.getAngleName() == Angle.AngleName.Descendant) {
                if (innerRadix.getDescendant() != a) {
                    throw new IllegalArgumentException("The target component must be a part of the inner Radix!");
                }
            } else if (a.getAngleName() == Angle.AngleName.Midheaven) {
                if (innerRadix.getMidheaven() != a) {
                    throw new IllegalArgumentException("The target component must be a part of the inner Radix!");
                }
            } else if (a.getAngleName() == Angle.AngleName.ImumCoeli) {
                if (innerRadix.getImumCoeli() != a) {
                    throw new IllegalArgumentException("The target component must be a part of the inner Radix!");
                }
            }
        }

        // Houses are matched by placement rather than by orb, and the kind chosen here selects
        // that path in computeAspect and searchEvents.
        AspectGroup.EventType kind = AspectGroup.EventType.Transit;
        if (target instanceof House) {
            kind = AspectGroup.EventType.HouseTransit;
        }

        if (isPlanet) {
            // Only the aspect's own definition is searched, so another aspect between the same two
            // points never matches; if the aspect does not hold at the outer date, null is
            // returned.
            List<AspectDef> defs = Collections.singletonList(aspect.getDefinition());
            Aspect transit = computeAspect(kind, transiting, target, defs);
            if (transit != null)
                return searchEvents(transit, JulianDayFactory.create(outerRadix.getDateTime()), precision, searchBothWays,
                    recordEvents);
        }
        return null;
    }

    /**
     * Treats a point standing in the given house of the inner radix as an exact conjunction with
     * zero deviation; the house is found from the point's longitude, and any other house gives
     * null.
     */
    public Aspect houseConjunction(ZodiacPosition p, House house) throws ChartException {
        if (innerRadix.getHouses().findHouseOfLongitude(p.getLongitude()) == house)
            return AspectFactory.create(p, house, new AspectDefinitionImpl(AspectDef.AspectType.Conjunction), 0.0);
        else
            return null;
    }

    /**
     * Updates the tracked motion only on a step where the aspect is present and the planet has
     * switched between Direct and Retrograde; a Station or an absent aspect keeps the old value.
     * Example: last Retrograde, p2 Direct and a2 present gives Direct; the same with a2 null stays
     * Retrograde.
     */
    public final Planet.Motion adjustDirection(Planet.Motion last, Planet p2, Aspect a2) {
        Planet.Motion res = last;
        if (a2 != null) {
            if (last == Planet.Motion.Retrograde && p2.getMotion() == Planet.Motion.Direct) {
                res = Planet.Motion.Direct;
            }
        }
        // Tests the original last, not res, so one call never flips the motion twice.
        if (a2 != null && last == Planet.Motion.Direct) {
            if (p2.getMotion() == Planet.Motion.Retrograde) {
                res = Planet.Motion.Retrograde;
            }
        }
        return res;
    }

    /**
     * Tells whether the aspect is exact at the new sample a1, given the previous sample a2: a1's
     * deviation lies within 0.0005 of zero, or the deviation changed sign between the two samples
     * while the planet has not turned. Example: a2 at 0.2 and a1 at -0.3 with turned false gives
     * true; with turned true it gives false.
     */
    public final boolean isCrossingZero(Aspect a1, Aspect a2, boolean turned) {
        if (a1 != null && a2 != null) {
            if (Math.abs(a1.getDeviation()) <= 0.00050)
                return true;
            if (a1.getDeviation() >= 0. && a2.getDeviation() <= 0. && !turned)
                return true;
            if (a1.getDeviation() <= 0. && a2.getDeviation() >= 0. && !turned)
                return true;
            return false;
        }

        // Without a previous sample only the tolerance counts, and a missing a1 is never a
        // crossing.
        if (a1 != null) {
            if (Math.abs(a1.getDeviation()) <= 0.00050)
                return true;
            return false;
        }
        return false;
    }

    /**
     * Recomputes the named planet at the given day, with houses built in the inner radix's house
     * system type but from the outer radix's ephemeris, so the moving planet's house placement
     * follows the inner chart's system.
     */
    public final Planet planetAt(Planet.PlanetName name, JulianDay day) throws EphemerisException, ChartException {
        Coordinates coordinates = CoordinateFactory.create(day);

        // Zodiac
        Zodiac zodiac = ZodiacFactory.createZodiac();

        // Angles
        Angles angles = AnglesFactory.create(coordinates, outerRadix.getEphemeris(), zodiac);

        // Houses
        HouseSystem houses = HouseSystemFactory.createHouseSystem(innerRadix.getHouses().getHouseSystemType(), coordinates,
                outerRadix.getEphemeris(), angles, zodiac);

        // positions one day before, at and one day after the given day
        return PlanetPositionFactory.create(name,
                OrbitFactory.create(-1, outerRadix.getEphemeris(),
                        CoordinateFactory.create(coordinates.getJulianDay().minus(1.0))),
                OrbitFactory.create(-1, outerRadix.getEphemeris(), coordinates),
                OrbitFactory.create(-1, outerRadix.getEphemeris(),
                        CoordinateFactory.create(coordinates.getJulianDay().plus(1.0))),
                zodiac, houses);
    }

    /**
     * Returns a sequence bounded by the earliest and latest steps around day where current's
     * aspect still holds; the backward scan runs first and, once it loses the aspect, the forward
     * scan runs from day and returns. current's second component must belong to the inner radix.
     */
    public final AspectGroup searchEvents(Aspect current, JulianDay day, double precision, boolean searchBothWays,
                                          boolean recordEvents) throws EphemerisException, ChartException {
        JulianDay upper_bound = day;
        // Stays Unknown only for a target that is neither House, Angle nor Planet; such a target
        // still goes through aspectSearcher.
        AspectGroup.EventType kind = AspectGroup.EventType.Unknown;
        ZodiacPosition z2 = current.getSecond();

        // A zero step would never move, and a negative one would scan each way in the wrong
        // direction.
        if (precision <= 0)
            throw new IllegalArgumentException("precision must be a positive value greater zero!");

        // A house match has no orb and so no exact moment, which is why event recording is
        // switched off for it.
        if (z2 instanceof House) {
            House h = (House) z2;
            if (innerRadix.getHouses().getHouse(h.getHouseAngle()) != z2)
                throw new IllegalArgumentException("Trying to compare against a house, which " + "does not exist " +
                        "in this radix!");
            kind = AspectGroup.EventType.HouseTransit;
            recordEvents = false;
        } else if (z2 instanceof Angle) {
            // An axis target must be one of the four axis points of the inner radix's houses,
            // compared by identity.
            Angle a = (Angle) z2;
            if ((innerRadix.getHouses().getAxisPoint(Angle.AngleName.Ascendant) != a) &&
                    (innerRadix.getHouses().getAxisPoint(Angle.AngleName.Descendant) != a) &&
                    (innerRadix.getHouses().getAxisPoint(Angle.AngleName.Midheaven) != a) &&
                    (innerRadix.getHouses().getAxisPoint(Angle.AngleName.ImumCoeli) != a))
                throw new IllegalArgumentException("Trying to compare against an axis, which does not exist in this" +
                        " radix");
            kind = AspectGroup.EventType.Transit;
        } else if (z2 instanceof Planet) {
            kind = AspectGroup.EventType.Transit;
        }
        // The cast needs the aspect's first component to be a Planet, otherwise a
        // ClassCastException ends the search.
        Planet transiting = (Planet) current.getFirst();
        List<AspectDef> defs = new ArrayList<>();
        defs.add(current.getDefinition());
        List aspectEvents = new ArrayList<>();
        Aspect last = current;
        // The starting day is always an event for a house transit; otherwise it is recorded only
        // if exact there, since comparing current with itself leaves just the tolerance test.
        if (kind == AspectGroup.EventType.HouseTransit) {
            aspectEvents.add(DatedAspectFactory.create(current, day));
        } else if (recordEvents) {
            if (isCrossingZero(current, last, false)) {
                aspectEvents.add(DatedAspectFactory.create(current, day));
            }
        }

        // step backwards in time until the aspect is no longer found
        Planet.Motion lastDir = planetAt(transiting.getPlanetName(), day).getMotion();
        // Once set, this stays true for the rest of the backward scan, so later sign changes no
        // longer count as crossings, only near-zero deviations.
        boolean direction_changed = false;
        while (true) {
            JulianDay now = upper_bound.minus(precision);
            Planet p1chart = planetAt(transiting.getPlanetName(), now);
            Planet.Motion currentDir = p1chart.getMotion();
            // A turn is a switch between Retrograde and Direct or Station from one step to the
            // next; Station to Direct is not a turn.
            if (((lastDir == Planet.Motion.Direct || lastDir == Planet.Motion.Station) && currentDir == Planet.Motion.Retrograde) || ((lastDir == Planet.Motion.Retrograde) && (currentDir == Planet.Motion.Direct || currentDir == Planet.Motion.Station))) {
                direction_changed = true;
            }

            Aspect temp = null;
            if (kind == AspectGroup.EventType.HouseTransit)
                temp = houseConjunction(p1chart, (House) z2);
            else
                temp = aspectSearcher.findAspect(p1chart, z2, defs);

            // temp is the new sample and last the previous one, so a sign change between adjacent
            // steps records the new step.
            if (recordEvents && isCrossingZero(temp, last, direction_changed)) {
                aspectEvents.add(DatedAspectFactory.create(temp, now));
            }
            // The aspect was lost at now, so upper_bound stays at the last day it held. Example:
            // day D with precision 0.5, the aspect holding at D-0.5 and D-1.0 but not at D-1.5,
            // leaves upper_bound at D-1.0.
            if (temp == null) {
                JulianDay back_day_start = null;
                if (searchBothWays) {
                    // keep going while the planet may turn and bring the aspect back
                    JulianDay lower_bound = upper_bound;
                    // back_day_start ends as the furthest-back step where the aspect was found
                    // again, or upper_bound if it never returns.
                    boolean has_aspect = false;
                    int state = 0;
                    Planet.Motion direction = p1chart.getMotion();
                    while (true) {
                        // temp here is the sample from the previous pass, so back_day_start is set
                        // to the day that sample was taken.
                        if (temp != null) {
                            has_aspect = true;
                            back_day_start = lower_bound;
                        }
                        lower_bound = lower_bound.minus(precision);
                        Planet p2chart = planetAt(transiting.getPlanetName(), lower_bound);
                        Planet.Motion currentDirection = p2chart.getMotion();
                        // Compares with the previous step's motion, carried forward in currentDir.
                        if (((currentDir == Planet.Motion.Direct || currentDir == Planet.Motion.Station) && currentDirection == Planet.Motion.Retrograde) || ((currentDir == Planet.Motion.Retrograde) && (currentDirection == Planet.Motion.Direct || currentDirection == Planet.Motion.Station))) {
                            direction_changed = true;
                        }

                        Aspect temp2 = null;
                        if (kind == AspectGroup.EventType.HouseTransit)
                            temp2 = houseConjunction(p2chart, (House) z2);
                        else
                            temp2 = aspectSearcher.findAspect(p2chart, z2, defs);

                        if (recordEvents && isCrossingZero(temp2, temp, direction_changed)) {
                            aspectEvents.add(DatedAspectFactory.create(temp2, lower_bound));
                        }
                        temp = temp2;
                        currentDir = currentDirection;
                        // States 0 and 1 keep scanning; the loop ends only when nextState gives
                        // -1.
                        state = nextState(p2chart, transiting, direction, temp2, state);
                        direction = adjustDirection(direction, p2chart, temp2);
                        if (state == 0 || state == 1)
                            continue;
                        if (!has_aspect) {
                            back_day_start = upper_bound;
                        }
                        break;
                    }
                }

                // step forwards in time from the starting day
                JulianDay for_day_end = day;
                // The forward scan restarts from day, not from upper_bound, with no turn seen yet.
                direction_changed = false;
                Planet.Motion direction_fwd = planetAt(transiting.getPlanetName(), for_day_end).getMotion();
                // Seeds the previous sample with current so the first forward step can already
                // record a sign change.
                Aspect last_fwd = current;
                while (true) {
                    JulianDay next_day = for_day_end.plus(precision);
                    Planet p2chart = planetAt(transiting.getPlanetName(), next_day);
                    Planet.Motion currentDirection = p2chart.getMotion();
                    if (((direction_fwd == Planet.Motion.Direct || direction_fwd == Planet.Motion.Station) && currentDirection == Planet.Motion.Retrograde) || ((direction_fwd == Planet.Motion.Retrograde) && (currentDirection == Planet.Motion.Direct || currentDirection == Planet.Motion.Station))) {
                        direction_changed = true;
                    }

                    Aspect temp2 = null;
                    if (kind == AspectGroup.EventType.HouseTransit)
                        temp2 = houseConjunction(p2chart, (House) z2);
                    else
                        temp2 = aspectSearcher.findAspect(p2chart, z2, defs);

                    if (recordEvents && isCrossingZero(temp2, last_fwd, direction_changed)) {
                        aspectEvents.add(DatedAspectFactory.create(temp2, next_day));
                    }

                    // for_day_end is the last day the aspect held going forward; the return search
                    // below mirrors the backward one, with ahead in place of lower_bound.
                    if (temp2 == null) {
                        JulianDay for_day_start = null;
                        if (searchBothWays) {
                            JulianDay ahead = for_day_end;
                            boolean has_aspect = false;
                            int state = 0;
                            Planet.Motion direction = p2chart.getMotion();
                            while (true) {
                                // temp2 is the previous pass's sample, taken on day ahead before
                                // ahead advances.
                                if (temp2 != null) {
                                    has_aspect = true;
                                    for_day_start = ahead;
                                }
                                ahead = ahead.plus(precision);
                                Planet p3chart = planetAt(transiting.getPlanetName(), ahead);
                                Planet.Motion aheadDirection = p3chart.getMotion();
                                if (((currentDirection == Planet.Motion.Direct || currentDirection == Planet.Motion.Station) && aheadDirection == Planet.Motion.Retrograde) || ((currentDirection == Planet.Motion.Retrograde) && (aheadDirection == Planet.Motion.Direct || aheadDirection == Planet.Motion.Station))) {
                                    direction_changed = true;
                                }

                                Aspect temp3 = null;
                                if (kind == AspectGroup.EventType.HouseTransit)
                                    temp3 = houseConjunction(p3chart, (House) z2);
                                else
                                    temp3 = aspectSearcher.findAspect(p3chart, z2, defs);

                                if (recordEvents && isCrossingZero(temp3, temp2, direction_changed)) {
                                    aspectEvents.add(DatedAspectFactory.create(temp3, ahead));
                                }
                                state = nextState(p3chart, transiting, direction, temp3, state);
                                direction = adjustDirection(direction, p3chart, temp3);

                                temp2 = temp3;
                                currentDirection = aheadDirection;
                                if (state == 0 || state == 1) {
                                    continue;
                                } else {
                                    // With no return found, for_day_start falls back to
                                    // for_day_end.
                                    if (!has_aspect)
                                        for_day_start = for_day_end;
                                    break;
                                }
                            }
                        }
                        // Passes the earliest and latest days of the unbroken span, then the ends
                        // of any return found past them, which are null when searchBothWays is
                        // off.
                        return EventSequenceFactory.create(kind, aspectEvents, upper_bound, for_day_end, back_day_start, for_day_start, recordEvents);
                    }
                    last_fwd = temp2;
                    for_day_end = next_day;
                    direction_fwd = currentDirection;
                }
            }
            // The aspect still holds at now, so the span grows by one step and this sample becomes
            // the reference for the next crossing test.
            last = temp;
            upper_bound = now;
            lastDir = currentDir;
        }
    }

    /**
     * State 0 means no turn seen yet, 1 means the planet's motion differs from lastDir, and -1
     * ends the scan that calls it.
     */
    public final int nextState(Planet p, Planet base, Planet.Motion lastDir, Aspect temp2, int state) {
        if (p.getMotion() != lastDir && state == 0) {
            state = 1;
        } else if (p.getMotion() == lastDir && state == 1 && temp2 != null) {
            state = 0;
        } else if (p.getMotion() == lastDir && state == 1 && temp2 == null || Math.abs(ZodiacPosition.angularDistance(p, base, false)) >= Math.PI / 6) {
            state = -1;
        }
        return state;
    }

    /**
     * Makes the same choice as each step of searchEvents: house placement for a house transit,
     * otherwise aspectSearcher limited to defs.
     */
    public final Aspect computeAspect(AspectGroup.EventType kind, ZodiacPosition p2, ZodiacPosition z2, List<AspectDef> defs) throws ChartException {
        Aspect temp = null;
        if (kind == AspectGroup.EventType.HouseTransit)
            temp = houseConjunction(p2, (House) z2);
        else
            temp = aspectSearcher.findAspect(p2, z2, defs);
        return temp;
    }

    /**
     * Returns the chart holding the targets.
     */
    @Override
    public Radix getInner() {
        return innerRadix;
    }

    /**
     * Returns the chart holding the transiting planets.
     */
    @Override
    public Radix getOuter() {
        return outerRadix;
    }
}
