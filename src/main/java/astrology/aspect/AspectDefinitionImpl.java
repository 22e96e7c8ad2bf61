package astrology.aspect;

public class AspectDefinitionImpl implements AspectDef
{
    public final AspectType aspect;
    public final double baseValue;
    public double factor;
    public double value;

    /**
     * The factor must be above zero. The orbis value is the type's value scaled by it, so 8 × 0.5
     * gives 4.
     */
    public AspectDefinitionImpl(final AspectType aspect, final double factor)
    {
        if (factor <= 0)
            throw new IllegalArgumentException("The orbis factor must be bigger than 0");
        this.aspect = aspect;
        this.baseValue = aspect.getBaseValue();
        this.factor = factor;
        this.value = aspect.getValue() * factor;
    }

    public AspectDefinitionImpl(final AspectType aspectType)
    {
        this(aspectType, 1);
    }

    /**
     * Takes a target orbis value, not a factor. A value of 6 on a type value of 8 gives factor
     * 0.75.
     */
    @Override public void setFactor(final double value)
    {
        this.factor = value / aspect.getValue();
        this.value = aspect.getValue() * factor;
    }

    @Override public AspectKind getKind()
    {
        return aspect.getKind();
    }

    @Override public double getBaseValue()
    {
        return baseValue;
    }

    @Override public AspectType getSystem()
    {
        return aspect;
    }

    @Override public double getValue()
    {
        return value;
    }
}
