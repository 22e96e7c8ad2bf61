package app.astro.coords;

import java.io.Serializable;

import org.joda.time.DateTime;

/**
 * Julian day values are in days.
 */
public interface JulianDay extends Serializable{

    /**
     * Get Epoch 2000.0 in Julian Days
     * @return the double
     */
    double getEpoch();

    /**
     * Get Julian centuries since J2000.0
     * @return julian centuries
     */
    double getCenturies() ;

    /**
     * Get the Julian Day
     * @return the julian day as double
     */
    double getJulianDay();

    /**
     * Get Delta T
     * @param ofDay true for days, false for seconds
     * @return delta T
     */
    double getDeltaT(boolean ofDay);

    /**
     * Get JulianDay plus some days
     * @param days the days to add
     * @return the new JulianDay
     */
    JulianDay plus(double days);

    /**
     * Get JulianDay minus some days
     * @param days the days to subtract
     * @return the new JulianDay
     */
    JulianDay minus(double days);

    /**
     * Get Joda-DateTime
     * @return org.joda.time.DateTime Object
     */
    DateTime toDateTime();
}
