/*
 * Represents an instant both as a UTC Joda DateTime and as a Julian day number, and the setters
 * keep these two public fields consistent. Each constructor goes through setDateTime or
 * setJulianDay, which store one form and derive the other with dateTimeToJulianDay and
 * julianDayFromFields, or with julianDayToDateTime. plus and minus build new instances from the
 * shifted day number and leave this one unchanged. getDeltaT reads the day number for its table
 * and the DateTime for its late-date formula, so both fields must be set before it is called.
 */
package app.astro.coords;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;


/**
 * Julian Day Representation
 *
 */
public class JulianDayImpl implements JulianDay{
    /**
     * Public and writable; assigning julianDay or dateTime directly skips the setter that keeps
     * the other field in step.
     */
    public double julianDay;   // julian day
    public DateTime dateTime;  // dateTime
    /**
     * Reference day number returned by getEpoch and subtracted in getCenturies;
     * julianDayFromFields(2000,1,1,12,0,0) yields exactly this value.
     */
    public double j2000 = 2451545.0;

    /**
     * Construct from a DateTime
     *
     * @param dt the DateTime
     */
    public JulianDayImpl(DateTime dt) {
        setDateTime(dt);
    }

    /**
     * Construct from a Julian day number
     *
     * @param jd the julian day
     */
    public JulianDayImpl(double jd) {
        setJulianDay(jd);
    }

    /*
    Delta T in seconds, or in days if requested
    */
    @Override
    public double getDeltaT(boolean inDays) {
        // Takes the fixed value in seconds from the first threshold the day number does not
        // exceed; the thresholds rise steadily, so the order of the branches decides which value
        // wins.
        double delta = 0;

        if (julianDay <= 1356173.5) {
            delta = 25400.0;
        } else if(julianDay <=1429223.5) {
            delta = 22000.0;
        }else if(julianDay <=1502273.5) {
            delta = 18800.0;
        }else if(julianDay <=1575323.5) {
            delta = 15530.0;
        }else if(julianDay <= 1648373.5) {
            delta = 12790.0;
        }else if(julianDay <= 1721423.5) {
            delta = 10580.0;
        }else if(julianDay <= 1794473.5) {
            delta = 8640.0;
        }else if(julianDay <= 1867523.5) {
            delta = 6700.0;
        }else if(julianDay <= 1940573.5) {
            delta = 4740.0;
        }else if(julianDay <= 2013623.5) {
            delta = 2960.0;
        }else if(julianDay <= 2086673.5) {
            delta = 1570.0;
        }else if(julianDay <= 2159723.5) {
            delta = 740.0;
        }else if(julianDay <= 2232773.5) {
            delta = 320.0;
        }else if (julianDay <= 2305813.5) {
            delta =  120.0;
        }else if (julianDay <= 2342337.5) {
            delta =  9.0;
        }else if (julianDay <= 2349642.5) {
            delta = 11.0;
        }else if (julianDay <= 2356947.5) {
            delta = 12.0;
        }else if (julianDay <= 2364252.5) {
            delta = 15.0;
        }else if (julianDay <= 2371557.5) {
            delta = 17.0;
        }else if (julianDay <= 2378861.5) {
            delta = 14.0;
        }else if (julianDay <= 2386166.5) {
            delta = 12.0;
        }else if (julianDay <= 2393471.5) {
            delta = 6.0;
        }else if (julianDay <= 2400776.5) {
            delta = 8.0;
        }else if (julianDay <= 2408081.5) {
            delta =-5.0;
        }else if (julianDay <= 2415385.5) {
            delta =-3.0;
        }else if (julianDay <= 2422690.5) {
            delta = 21.0;
        }else if (julianDay <= 2429995.5) {
            delta = 24.0;
        }else if (julianDay <= 2437300.5) {
            delta = 33.0;
        }else if (julianDay <= 2444605.5) {
            delta = 51.0;
        }else if (julianDay <= 2448257.5) {
            delta = 57.0;
        }else if (julianDay <= 2451910.5) {
            delta = 64.0;
        }else if (julianDay <= 2455562.5) {
            delta = 66.0;
        }else if (julianDay <= 2457388.5) { // 2016.0
            delta = 68.0;
        }else {
            // Past the last threshold the value is a quadratic in fractional years since 2015,
            // using the middle of the month from dateTime; for July 2020, year is about 5.542 and
            // delta about 69.76 seconds.
            double year = dateTime.getYear() + (dateTime.getMonthOfYear() - 0.5) / 12 - 2015.0;
            delta = 67.62 + 0.3645 * year + 0.0039755 * Math.pow(year, 2.0);
        }
        // Conversion to days divides by the 86400 seconds in a day.
        return inDays ? delta/86400.0 : delta;
    }

    @Override
    public JulianDay plus(double days) {
        // Goes through the day-number constructor, so the DateTime is recomputed for the new
        // instance.
        return new JulianDayImpl(julianDay + days);
    }

    @Override
    public JulianDay minus(double days) {
        return new JulianDayImpl(julianDay - days);
    }

    public final DateTime julianDayToDateTime(double julianDay) {

        // Shifts by half a day because Julian days begin at noon; z is the integer day and
        // fractionalPartOfDay is the time since midnight.
        double fractionalPartOfDay = (julianDay + 0.5) - Math.floor(julianDay + 0.5);
        double z  = Math.floor(julianDay + 0.5);
        double a, B;
        // Gregorian calendar correction after 1582-10-15
        if (julianDay > 2299160.5) {
            // a counts centuries elapsed since the reference value, and B adds 1 + a minus a/4 as
            // the Gregorian century leap-year correction.
            a = Math.floor((z - 1867216.25) / 36524.25);
            B = z + 1 + a - Math.floor(a / 4);
        } else {
            B = z;
        }
        // C through F recover year and month from the day count using the 365.25 and 30.6001
        // factors; tracing 2451545.0 gives D=6715, F=14, d=1.5, month 1, year 2000.
        double C = B + 1524;
        double D = Math.floor((C - 122.1) / 365.25);
        double E = Math.floor(365.25 * D);
        double F = Math.floor((C - E) / 30.6001);
        double d = C - E - Math.floor(30.6001 * F) + fractionalPartOfDay;
        // F of 14 or 15 means January or February, which belong to the following calendar year.
        double m = (F < 14) ? (F - 1) : (F - 13);
        double y = (F < 14) ? (D - 4716) : (D - 4715);

        // Hours, minutes and seconds are taken from the fractional day by truncation, so each unit
        // is cut down rather than rounded; d=1.5 gives day 1, 12:00:00.
        int dy = (int) d;
        double rest = (d - dy) * 24.0;
        int th = (int) rest;
        rest = (rest - th) * 60.0;
        int tm = (int) rest;
        rest = (rest - tm) * 60;
        int ts = (int) rest;

        int year = (int) y, month = (int) m, day = (int) d;
        DateTime dt = new DateTime(year, month, day,th,tm,ts,DateTimeZone.UTC);
        return dt;
    }



    public final double dateTimeToJulianDay(DateTime dt) {
        // Fields are read in UTC so the day number does not depend on the input's zone.
        DateTime dateFields = dt.withZone(DateTimeZone.UTC);
        return julianDayFromFields(
                dateFields.getYear(),
                dateFields.getMonthOfYear(),
                dateFields.getDayOfMonth(),
                dateFields.getHourOfDay(),
                dateFields.getMinuteOfHour(),
                dateFields.getSecondOfMinute()
        );

    }

    public final double julianDayFromFields(double lYear, double lMonth, double lDay, double lHour, double lMinute, double lSecond) {

        // January and February count as months 13 and 14 of the previous year, which puts the leap
        // day at the end of the counted year.
        if (lMonth <= 2) {
            lYear -= 1;
            lMonth += 12;
        }


        // Time of day becomes a fraction of the day; 12:00:00 adds 0.5.
        lDay = lDay + lHour / 24.0 + lMinute / 1440.0 + lSecond / 86400.0;
        double lTemp = 0;
        // lTemp is the Gregorian correction, applied only from 1582-10-05 on (lDay > 4 also holds
        // for the 4th with any time after midnight); earlier dates keep lTemp 0 and the Julian
        // calendar.
        if (lYear > 1582) {
            lTemp = 2 - Math.floor(lYear / 100) + Math.floor(lYear / 400);
        } else if (lYear == 1582 && lMonth > 10) {
            lTemp = 2 - Math.floor(lYear / 100) + Math.floor(lYear / 400);
        } else if (lYear == 1582 && lMonth == 10 && lDay > 4) {
            lTemp = 2 - Math.floor(lYear / 100) + Math.floor(lYear / 400);
        }

        // For 2000-01-01 12:00: year 1999, month 13, lTemp -13, so 2452653 + 428 + 1.5 - 13 -
        // 1524.5 = 2451545.0.
        double result = Math.floor(365.25 * (lYear + 4716)) + Math.floor(30.6001 * (lMonth + 1)) + lDay + lTemp - 1524.5;
        return result;
    }


    public final void setJulianDay(double jd) {
        this.julianDay =  jd;
        dateTime = julianDayToDateTime(jd);
    }

    public final void setDateTime(DateTime dt) {
        // dateTime is assigned the UTC copy before the conversion runs, so both fields describe
        // the same instant.
        julianDay = dateTimeToJulianDay(dateTime = dt.withZone(DateTimeZone.UTC));
    }



    /*
     *  interface Impl
     */

    @Override
    public DateTime toDateTime() {
        return dateTime;
    }

    // Julian centuries since the epoch
    @Override
    public double getCenturies() {
        // Days since j2000 divided by 36525 days per Julian century; the result is negative before
        // the epoch.
        return (getJulianDay() - j2000) / 36525;
    }

    @Override
    public double getEpoch() {
        return j2000;
    }

    @Override
    public double getJulianDay() {
        return julianDay;
    }
}
