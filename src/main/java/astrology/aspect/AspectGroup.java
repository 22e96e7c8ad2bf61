/*
 * Describes a dated run of exact aspects of one event type, with core and extended date bounds,
 * lookups of the nearest event before or after a date and of the latest one, and a rating.
 */
package astrology.aspect;

import app.astro.coords.JulianDay;
import astro.aspect.RatableSource;
import java.io.Serializable;
import java.util.List;

public interface AspectGroup extends Serializable, RatableSource
{
    public enum EventType
    {
        Transit, SecondaryProgression, HouseTransit, Unknown
    }

    EventType getType();

    ExactAspect findBefore(JulianDay date);

    ExactAspect findLatest();

    List getEvents();

    ExactAspect findAfter(JulianDay date);

    JulianDay getStart();
    JulianDay getEnd();
    JulianDay getExtendedStart();

    JulianDay getExtendedEnd();
}
