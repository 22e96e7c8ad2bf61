package astrology.aspect;

import app.astro.coords.JulianDay;

public class DatedAspectImpl extends AspectImpl implements ExactAspect
{
    public final JulianDay date;

    public DatedAspectImpl(final Aspect aspect, final JulianDay date)
    {
        // Copies positions, definition and the radian orbit, so the AspectImpl checks run again.
        super(aspect.getFirst(), aspect.getSecond(), aspect.getOrbis(), aspect.getOrbitRadians());
        this.date = date;
    }

    @Override
    public JulianDay getDate()
    {
        return date;
    }
}
