package astro.radix;

import java.util.List;

import org.joda.time.DateTime;

import astro.chart.ChartException;
import astro.houses.HouseSystem;
import ephemeris.EphemerisException;
import zodiac.Zodiac;
import zodiac.ZodiacFactory;

/**
 * Factory for the birth chart radix.
 */
public abstract class RadixFactory {
    /**
     * Creates an new natal chart for an event in a given place.
     *
     * @param date                The date of the chart.
     * @param longitude           Longitude of the place.
     * @param latitude            Latitude of the place.
     * @param planetTypes         A list with the planets to be calculated, in order. Set to null to consider
     *                            them all.
     * @param housesSystem        The houses system to use.
     * @return The chart for the event.
     */
    public static Radix createRadix(DateTime date, double longitude, double latitude,
                                    List planetTypes, HouseSystem.HouseType housesSystem) throws EphemerisException, ChartException {
        // Checked here so the factory fails before building the zodiac.
        if (date == null) {
            throw new IllegalArgumentException("date object must not be null");
        }

        Zodiac zodiac = ZodiacFactory.createZodiac();

        Radix radix = new ChartRadix(zodiac, date, longitude, latitude, planetTypes, housesSystem);

        return radix;

    }

    /**
     * All planets, in enum order, with Placidus houses; the date must not be null.
     */
    public static Radix createPlacidusRadix(DateTime date, double longitude, double latitude)
            throws EphemerisException, ChartException {
        return RadixFactory.createRadix(date, longitude, latitude, null,
                HouseSystem.HouseType.PLACIDUS);
    }
}
