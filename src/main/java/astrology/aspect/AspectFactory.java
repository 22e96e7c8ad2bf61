package astrology.aspect;

import zodiac.ZodiacPosition;

/**
 * Static entry point; the constructor's orbit-size and null-position checks still apply.
 */
public abstract class AspectFactory
{
    public static Aspect create(final ZodiacPosition first, final ZodiacPosition second,
            final AspectDef orbis, final double orbits)
    {
        return new AspectImpl(first, second, orbis, orbits);
    }
}
