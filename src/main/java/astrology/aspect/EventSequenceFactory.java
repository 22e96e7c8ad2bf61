/*
 * Static entry point for event sequences; the constructor throws IllegalArgumentException when
 * only one of the extended start and end dates is given.
 */
package astrology.aspect;

import app.astro.coords.JulianDay;
import java.util.List;

public abstract class EventSequenceFactory
{
    public static AspectGroup create(final AspectGroup.EventType type, final List events,
            final JulianDay start, final JulianDay end, final JulianDay extendedStart,
            final JulianDay extendedEnd, final boolean reversed)
    {
        return new EventSequenceImpl(type, events, start, end, extendedStart, extendedEnd, reversed);
    }
}
