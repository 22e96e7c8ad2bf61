/*
 * Tests that an event sequence built from exact hits finds the nearest hit before and after a
 * date, returns null past either end and reports the latest hit. It also checks that this holds
 * when the hits are handed over out of date order. hitOn builds each hit at a chosen Julian day,
 * so the hits differ in nothing but their date.
 */
package astrology.aspect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.astro.coords.JulianDay;
import app.astro.coords.JulianDayImpl;
import astro.chart.ChartException;
import astro.dignity.Planet.PlanetName;
import astro.dignity.PlanetPosition;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import zodiac.ZodiacFactory;

public class EventSequenceImplTest {
    /**
     * The same Sun position stands on both sides of a conjunction, so every hit made here is alike
     * except for the Julian day passed in.
     */
    private static ExactAspect hitOn(double jd) throws ChartException {
        PlanetPosition p = new PlanetPosition(PlanetName.Sun, 0.1, 0.11, 0.12, ZodiacFactory.createZodiac(), null);
        return DatedAspectFactory.create(AspectFactory.create(p, p, new AspectDefinitionImpl(AspectDef.AspectType.Conjunction), 0.0),
                new JulianDayImpl(jd));
    }

    @Test
    public void findsTheNearestEventOnEachSideOfADate() throws ChartException {
        ExactAspect first = hitOn(100), second = hitOn(200), third = hitOn(300);
        AspectGroup group = EventSequenceFactory.create(AspectGroup.EventType.Transit,
                new ArrayList<>(Arrays.asList(first, second, third)), new JulianDayImpl(90), new JulianDayImpl(310), null, null, false);
        JulianDay date = new JulianDayImpl(250);
        // Day 250 lies between the hits at 200 and 300, so the nearest before is the second hit
        // and the nearest after is the third.
        assertEquals(second, group.findBefore(date));
        assertEquals(third, group.findAfter(date));
        // Day 50 lies below the first hit at 100 and day 350 above the last at 300, so no side has
        // a hit.
        assertNull(group.findBefore(new JulianDayImpl(50)));
        assertNull(group.findAfter(new JulianDayImpl(350)));
        assertEquals(third, group.findLatest());
        // The same hits listed as 300, 100, 200; findAfter(250) must still give the hit at 300, so
        // the search cannot rely on list order.
        AspectGroup unordered = EventSequenceFactory.create(AspectGroup.EventType.Transit,
                new ArrayList<>(Arrays.asList(third, first, second)), new JulianDayImpl(90), new JulianDayImpl(310), null, null, false);
        assertEquals(third, unordered.findAfter(date));
    }
}
