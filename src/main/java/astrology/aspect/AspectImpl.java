package astrology.aspect;

import app.astro.coords.AngleUtil;
import astro.aspect.Rating;
import astro.aspect.RatingContext;
import astro.aspect.RatingProvider;
import astro.aspect.Weighted;
import zodiac.ZodiacPosition;

/**
 * Pairs two zodiac positions with an aspect definition and the deviation from its exact angle. The
 * deviation is held in radians.
 */
public class AspectImpl implements Aspect
{
    public final ZodiacPosition first;
    public final ZodiacPosition second;
    public final AspectDef definition;
    public final double deviation;

    public AspectImpl(final ZodiacPosition first, final ZodiacPosition second, final AspectDef definition,
            final double deviation)
    {
        // The deviation check reads the definition first, so a null definition throws
        // NullPointerException before the position check runs.
        if (deviation > definition.getOrb()) {
            throw new IllegalArgumentException("The orbis is bigger than allowed!");
        }
        if (first == null || second == null) {
            throw new IllegalArgumentException("The ZodiacComponents of the Aspect must not be null!");
        }

        this.first = first;
        this.second = second;
        this.definition = definition;
        this.deviation = deviation;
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
    public AspectDef getDefinition()
    {
        return definition;
    }

    /**
     * The stored value is in radians. Passing false converts by 180/π, so 0.1 rad gives about 5.73
     * degrees.
     */
    @Override
    public double getDeviation(final boolean radians)
    {
        return !radians ? AngleUtil.toDegrees(deviation) : deviation;
    }

    @Override
    public ZodiacPosition getFirst()
    {
        return first;
    }

    @Override
    public double getDeviation()
    {
        return getDeviation(true);
    }

    @Override
    public ZodiacPosition getSecond()
    {
        return second;
    }
}
