package astrology.aspect;

import app.astro.coords.JulianDay;

public class DatedAspectImpl extends AspectImpl implements ExactAspect
{
    public final JulianDay date;

    public DatedAspectImpl(final Aspect aspect, final JulianDay date)
    {
        // Copies positions, definition and the radian deviation, so the AspectImpl checks run again.
        super(aspect.getFirst(), aspect.getSecond(), aspect.getDefinition(), aspect.getDeviation());
        this.date = date;
    }

    @Override
    public JulianDay getDate()
    {
        return date;
    }
}
