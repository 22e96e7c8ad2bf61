/*
 * Creates aspect definitions whose orb is the type's default orb times the factor.
 */
package astrology.aspect;

public abstract class AspectDefFactory
{
    public static AspectDef create(final AspectDef.AspectType aspect, final double factor)
    {
        return new AspectDefinitionImpl(aspect, factor);
    }
}
