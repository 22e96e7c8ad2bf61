package app.datetime;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * The locale's formats the screens print dates with: AstroDates' formatTime prints a date (birth
 * date, chosen day, build date), formatDate a date with its time (notes).
 */
public abstract class DateTimeFormatters {

    /**
     * Joda style formatters take the default locale when printing, unless one is given with
     * withLocale.
     */
    public static DateTimeFormatter dateFormatter() {
        return DateTimeFormat.mediumDate();
    }

    public static DateTimeFormatter dateTimeFormatter() {
        return DateTimeFormat.mediumDateTime();
    }

    public static DateTimeFormatter timeFormatter() {
        return DateTimeFormat.shortTime();
    }
}
