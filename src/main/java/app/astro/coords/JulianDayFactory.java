package app.astro.coords;

import org.joda.time.DateTime;

/**
 * JulianDay Implementation Factory
 */
public abstract class JulianDayFactory {


    /**
     *
     * @param dt the DateTime Object
     * @return the JulianDay Impl
     */
    public static JulianDay create(DateTime dt) {
        // Rejects null up front, since the constructor would otherwise fail while converting the
        // date.
        if (dt == null)
            throw new IllegalArgumentException("DateTime Object must not be null!");

        return new JulianDayImpl(dt);
    }
}
