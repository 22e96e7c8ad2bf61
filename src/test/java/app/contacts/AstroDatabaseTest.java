/*
 * Checks the bundled astrology text database end to end. Opening it copies the asset into the
 * app's database directory. The typed lookups then read the text for a planet, sign, angle or
 * aspect in the chosen language, and a language without texts falls back to English. The boolean
 * passed to open decides whether an outdated copy is replaced. Each test opens its own instance
 * and closes it before returning.
 */
package app.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import astro.angles.Angle.AngleName;
import astro.dignity.Planet.PlanetName;
import astrology.aspect.AspectDef.AspectType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import texts.AspectTextSource;
import zodiac.Zodiac.ZodiacSign;

@RunWith(RobolectricTestRunner.class)
public class AstroDatabaseTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void firstOpenCopiesTheAssetAndLooksTextsUp() {
        // The first argument is false here, so no version comparison is asked for; the copy still
        // has to appear because none exists yet.
        AspectTextSource texts = new AstroDatabase(context).open(false, "en");
        // The copy lands under the name astrology_db in the app's database directory, which is
        // also the file the third test edits directly.
        assertTrue(context.getDatabasePath("astrology_db").isFile());
        // Each expected string is exactly what the asset holds for that key. A wrong table, column
        // or row therefore shows up as a mismatch rather than as a null.
        assertEquals("radix_planet_in_sign 1 5", texts.getRadixPlanetInSignMeaning(PlanetName.Sun, ZodiacSign.Leo));
        assertEquals("radix_ascendant_in_sign 12", texts.getRadixAscendantInSignMeaning(ZodiacSign.Pisces));
        assertEquals("radix_midheaven_in_sign 1", texts.getRadixMidheavenInSignMeaning(ZodiacSign.Aries));
        assertEquals("signs 7", texts.getSignMeaning(ZodiacSign.Libra));
        assertEquals("transit_aspect_planet_planet headline 7 4 1", texts.getTransitAspectPlanetPlanetHeadline(PlanetName.Saturn, PlanetName.Sun, AspectType.Trine));
        assertEquals("transit_aspect_planet_axis 10 2 3", texts.getTransitAspectPlanetAxisMeaning(PlanetName.Pluto, AngleName.Midheaven, AspectType.Opposition));
        texts.close();
    }

    @Test
    public void otherLanguagesFallBackToEnglish() {
        // The same instance is reopened with a second language, so the check on language shows the
        // value being reset on each open and not only set once.
        AstroDatabase texts = new AstroDatabase(context);
        texts.open(false, "de");
        // German is a language with its own texts, so the requested code is kept as given.
        assertEquals("de", texts.language);
        assertEquals("radix_planet_in_sign 3 6", texts.getRadixPlanetInSignMeaning(PlanetName.Mercury, ZodiacSign.Virgo));
        // French has no texts, so open switches language to en and the lookups read the English
        // column.
        texts.open(false, "fr");
        assertEquals("en", texts.language);
        assertEquals("transit_aspect_planet_planet 6 1 2", texts.getTransitAspectPlanetPlanetMeaning(PlanetName.Jupiter, PlanetName.Moon, AspectType.Conjunction));
        texts.close();
    }

    @Test
    public void aNewerAssetReplacesTheAppCopy() {
        // Opening and closing once makes sure the app copy exists before it is edited below.
        new AstroDatabase(context).open(false, "en").close();
        SQLiteDatabase copy = SQLiteDatabase.openDatabase(context.getDatabasePath("astrology_db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Version 0 makes the copy older than the asset, and the nulled column makes it plain
        // which file a later lookup reads from.
        copy.execSQL("update version set version = 0");
        copy.execSQL("update signs set meaning_en = null");
        copy.close();

        // Passing false keeps the edited copy in place despite its lower version, so the nulled
        // meaning comes back as null.
        AspectTextSource stale = new AstroDatabase(context).open(false, "en");
        assertNull(stale.getSignMeaning(ZodiacSign.Aries));
        stale.close();

        // Passing true lets the newer asset replace the copy, which restores the sign text.
        AspectTextSource updated = new AstroDatabase(context).open(true, "en");
        assertEquals("signs 1", updated.getSignMeaning(ZodiacSign.Aries));
        updated.close();
    }
}
