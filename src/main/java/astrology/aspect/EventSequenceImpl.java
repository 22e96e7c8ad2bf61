/*
 * Holds the exact aspects of one event in a raw List whose entries are cast to ExactAspect,
 * together with core and optional extended date bounds. Nearest-event queries compare Julian day
 * numbers. findBefore and findAfter scan the whole list and do not depend on its order, while
 * findLatest sorts the list in place first. Rating is handed to RatingProvider as a transit
 * rating.
 */
package astrology.aspect;

import app.astro.coords.JulianDay;
import astro.aspect.Rating;
import astro.aspect.RatingContext;
import astro.aspect.RatingProvider;
import java.util.Comparator;
import java.util.List;

public class EventSequenceImpl implements AspectGroup
{
    public final EventType type;
    public final JulianDay start;
    public final JulianDay end;
    public final boolean reversed;
    public final List events;
    /**
     * True exactly when both extended bounds were given, since the check above forbids having only
     * one.
     */
    public final boolean hasExtended;
    public final JulianDay extendedStart;
    public final JulianDay extendedEnd;

    public EventSequenceImpl(final EventType type, final List events, final JulianDay start,
            final JulianDay end, final JulianDay extendedStart, final JulianDay extendedEnd,
            final boolean reversed)
    {
        this.type = type;
        this.start = start;
        this.end = end;
        this.extendedStart = extendedStart;
        this.extendedEnd = extendedEnd;
        // Rejects a half-set extended range: either bound alone throws, while both null or both
        // present pass.
        if ((extendedStart == null && extendedEnd != null)
                || (extendedStart != null && extendedEnd == null))
            throw new IllegalArgumentException("Inconsistent extended start and end dates");
        this.hasExtended = extendedStart != null;
        this.reversed = reversed;
        // The list is kept by reference, so changes made through getEvents, or by findLatest's
        // sort, are seen by every later query.
        this.events = events;
    }

    /**
     * Returns the latest event on or before the date, or null if there is none. With events on
     * days 10, 30, 20 and date 25, the result moves to 10, skips 30, then moves to 20. On equal
     * days the later list entry wins.
     */
    @Override
    public ExactAspect findBefore(final JulianDay date)
    {
        ExactAspect result = null;
        for (int i = 0; i < events.size(); i++) {
            final ExactAspect entry = (ExactAspect) events.get(i);
            if (result == null && entry.getDate().getJulianDay() <= date.getJulianDay())
                result = entry;
            else if (result != null && result.getDate().getJulianDay() <= entry.getDate()
                    .getJulianDay() && entry.getDate().getJulianDay() <= date.getJulianDay()) result = entry;
        }
        return result;
    }

    @Override public ExactAspect findLatest()
    {
        final List items = events;
        if (items != null && items.size() > 1) {
            // Sorts the held list itself by Julian day, so getEvents afterwards returns it in date
            // order.
            items.sort(Comparator.comparingDouble(EventSequenceImpl::dateOf));
            return (ExactAspect) items.get(items.size() - 1);
        }
        if (items != null && items.size() == 1)
            return (ExactAspect) items.get(0);
        else
            return null;
    }

    /**
     * Mirror of findBefore: the earliest event on or after the date, or null when every event is
     * earlier; equal days resolve to the later list entry.
     */
    @Override
    public ExactAspect findAfter(final JulianDay date)
    {
        ExactAspect result = null;
        for (int i = 0; i < events.size(); i++) {
            final ExactAspect entry = (ExactAspect) events.get(i);
            if (result == null && entry.getDate().getJulianDay() >= date.getJulianDay()) {
                result = entry;
            }
            else if (result != null && result.getDate().getJulianDay() >= entry.getDate()
                    .getJulianDay() && entry.getDate().getJulianDay() >= date.getJulianDay()) {
                result = entry;
            }
        }
        return result;
    }

    /**
     * Sort key for findLatest.
     */
    public static double dateOf(final ExactAspect aspect) {
        return aspect.getDate().getJulianDay();
    }

    @Override public EventType getType()
    {
        return type;
    }

    @Override public Rating rate(final RatingContext context)
    {
        return RatingProvider.createTransitRating(this, context);
    }

    @Override public List getEvents()
    {
        return events;
    }

    @Override public JulianDay getStart()
    {
        return start;
    }

    @Override public JulianDay getEnd()
    {
        return end;
    }

    @Override public JulianDay getExtendedStart()
    {
        return extendedStart;
    }

    @Override public JulianDay getExtendedEnd()
    {
        return extendedEnd;
    }
}
