package astrology.aspect;

import zodiac.ZodiacPosition;

/**
 * Static entry point; the constructor's deviation and null-position checks still apply.
 */
public abstract class AspectFactory
{
    public static Aspect create(final ZodiacPosition first, final ZodiacPosition second,
            final AspectDef definition, final double deviation)
    {
        return new AspectImpl(first, second, definition, deviation);
    }
}
