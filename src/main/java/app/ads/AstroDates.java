package app.ads;

import android.util.Log;

import app.datetime.DateTimeFormatters;

import org.joda.time.DateTime;
import org.joda.time.IllegalInstantException;

public abstract class AstroDates {

    public static final String TAG = AstroDates.class.getSimpleName();

    /**
     * Month is 1-based (Joda), so 2024, 3, 10, 14, 5 means 10 March 14:05. Only the date part is
     * printed, not the time.
     */
    public static String formatDateTime(int year, int month, int date, int hour, int minute) {
        DateTime dateTime;
        try {
            Log.d(TAG, "Create formatted DateTime String");
            dateTime = new DateTime(year, month, date, hour, minute, 0, 0);
        }catch (IllegalInstantException ex) {
            // the requested local time falls into a DST gap, so shift it
            Log.d(TAG, "seems that someone is in a timezone where dst starts today at 00:00");
            // Joda rejects local times inside a DST gap; retrying two hours later lands past the
            // gap. Near midnight this can overflow past hour 23 and throw.
            dateTime = new DateTime(year, month, date, hour + 2, minute, 0, 0);
        }
        return formatTime(dateTime);
    }

    public static String formatTime(DateTime date) {
        return DateTimeFormatters.dateFormatter().print(date);
    }

    public static String formatDate(DateTime date) {
        return DateTimeFormatters.dateTimeFormatter().print(date);
    }

    /**
     * Reads the clock once, so the year, month and day always come from the same day.
     */
    public static String formatTimeOnToday(int hour, int minute) {
        DateTime now = DateTime.now();
        return DateTimeFormatters.timeFormatter().print(new DateTime(
                now.getYear(),
                now.getMonthOfYear(),
                now.getDayOfMonth(),
                hour, minute, 0, 0));
    }

    /**
     * Taking hour and minute, the date is printed with its time.
     */
    public static String formatDateTimeSimple(int year, int month, int day, int hour, int minute) {
        return formatDate(new DateTime(year, month, day, hour, minute, 0, 0));
    }

    /**
     * Integer division: 135 minutes gives 2; negative input rounds toward zero.
     */
    public static int getHours(int minutes) {
        return minutes / 60;
    }

    /**
     * Remainder after whole hours: 135 gives 15; negative input yields a negative result.
     */
    public static int getMinutes(int minutes) {
        return minutes % 60;
    }

}
