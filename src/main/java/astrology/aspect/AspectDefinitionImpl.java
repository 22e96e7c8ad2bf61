package astrology.aspect;

public class AspectDefinitionImpl implements AspectDef
{
    public final AspectType aspect;
    public final double angle;
    public double factor;
    public double orb;

    /**
     * The factor must be above zero. The orb is the type's default orb scaled by it, so 8 × 0.5
     * gives 4.
     */
    public AspectDefinitionImpl(final AspectType aspect, final double factor)
    {
        if (factor <= 0)
            throw new IllegalArgumentException("The orbis factor must be bigger than 0");
        this.aspect = aspect;
        this.angle = aspect.getAngle();
        this.factor = factor;
        this.orb = aspect.getOrb() * factor;
    }

    public AspectDefinitionImpl(final AspectType aspectType)
    {
        this(aspectType, 1);
    }

    /**
     * Sets the factor that gives this orb. An orb of 6 on a default orb of 8 gives factor 0.75.
     */
    @Override public void setOrb(final double orb)
    {
        this.factor = orb / aspect.getOrb();
        this.orb = aspect.getOrb() * factor;
    }

    @Override public AspectKind getKind()
    {
        return aspect.getKind();
    }

    @Override public double getAngle()
    {
        return angle;
    }

    @Override public AspectType getType()
    {
        return aspect;
    }

    @Override public double getOrb()
    {
        return orb;
    }
}
