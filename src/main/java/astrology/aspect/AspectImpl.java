package astrology.aspect;

import astro.aspect.Rating;
import astro.aspect.RatingContext;
import astro.aspect.RatingProvider;
import astro.aspect.Weighted;
import zodiac.ZodiacPosition;

/**
 * Pairs two zodiac positions with an aspect definition and the orbit within it. The orbit is held
 * in radians.
 */
public class AspectImpl implements Aspect
{
    public final ZodiacPosition first;
    public final ZodiacPosition second;
    public final AspectDef orbis;
    public final double orbisValue;

    public AspectImpl(final ZodiacPosition first, final ZodiacPosition second, final AspectDef orbis,
            final double orbits)
    {
        // The orbit check reads orbis first, so a null orbis throws NullPointerException before
        // the position check runs.
        if (orbits > orbis.getValue()) {
            throw new IllegalArgumentException("The orbis is bigger than allowed!");
        }
        if (first == null || second == null) {
            throw new IllegalArgumentException("The ZodiacComponents of the Aspect must not be null!");
        }

        this.first = first;
        this.second = second;
        this.orbis = orbis;
        this.orbisValue = orbits;
    }

    @Override
    public Rating rate(final RatingContext context)
    {
        // Only a Weighted context is passed on. Any other context, or null, yields a rating
        // created without weights.
        return context instanceof Weighted ? RatingProvider.createRating(this, (Weighted) context)
                : RatingProvider.createRating(this, null);
    }

    @Override
    public AspectDef getOrbis()
    {
        return orbis;
    }

    /**
     * The stored value is in radians. Passing false converts by 180/π, so 0.1 rad gives about 5.73
     * degrees.
     */
    @Override
    public double getOrbitValue(final boolean radians)
    {
        // radians to degrees
        return !radians ? orbisValue * 57.29577951308232 : orbisValue;
    }

    @Override
    public ZodiacPosition getFirst()
    {
        return first;
    }

    @Override
    public double getOrbitRadians()
    {
        return getOrbitValue(true);
    }

    @Override
    public ZodiacPosition getSecond()
    {
        return second;
    }
}
