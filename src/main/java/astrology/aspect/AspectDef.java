package astrology.aspect;

import java.io.Serializable;

/**
 * An aspect type with the orb allowed around its exact angle; angles and orbs are in radians.
 */
public interface AspectDef extends Serializable
{
    /**
     * Declaration order fixes the text database ids (ordinal + 1) and the icon numbers.
     */
    enum AspectType
    {
        /**
         * New types go only at the end, because the order fixes the text ids and icons.
         */
        Conjunction(0, 8, AspectKind.Major),
        Opposition(180, 8, AspectKind.Major),
        Square(90, 7, AspectKind.Major),
        Trine(120, 7, AspectKind.Major),
        /**
         * Major aspects allow orbs of 5° to 8°, minor ones 2° or 3°.
         */
        Sextile(60, 5, AspectKind.Major),
        Quincunx(150, 3, AspectKind.Minor),
        Semi_Sextile(30, 2, AspectKind.Minor),
        Quintile(72, 2, AspectKind.Minor),
        Biquintile(144, 2, AspectKind.Minor),
        Semi_Square(45, 2, AspectKind.Minor);

        public final double angle;
        public final double orb;
        public final AspectKind kind;

        AspectType(final double angleDegrees, final double orbDegrees, final AspectKind kind)
        {
            // Stored in radians: Trine's 120° becomes about 2.094, and its 7° orb about 0.122.
            this.angle = Math.toRadians(angleDegrees);
            this.orb = Math.toRadians(orbDegrees);
            this.kind = kind;
        }

        /** The exact angle. */
        public double getAngle()
        {
            return angle;
        }

        /** The default orb. */
        public double getOrb()
        {
            return orb;
        }

        public AspectKind getKind()
        {
            return kind;
        }
    }

    void setOrb(double orb);

    AspectKind getKind();

    double getAngle();

    AspectType getType();

    double getOrb();
}
