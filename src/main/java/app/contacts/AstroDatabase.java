/*
 * Looks up astrological interpretation texts (headlines and meanings for signs, chart angles and
 * transit aspects) in a SQLite database opened through AstroDbHelper. open must run before any
 * lookup, since it creates the helper, obtains the readable database and sets the language. Every
 * lookup then goes through queryMeaning, which reads the language column and passes the stored
 * text through the shift cipher and then the transposition cipher. close releases the helper so
 * that a later open builds a new one.
 */
package app.contacts;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.ads.AndroidLogger;
import logging.Logger;
import logging.Logger.LogLevel;
import l7.Cipher;
import l7.Cipher.CipherType;
import l7.CipherFactory;
import astrology.aspect.AspectDef.AspectType;
import astro.angles.Angle.AngleName;
import texts.AspectTextSource;
import astro.dignity.Planet.PlanetName;
import zodiac.Zodiac.ZodiacSign;

public class AstroDatabase implements AspectTextSource {

    public static final String TAG = AstroDatabase.class.getSimpleName();
    /**
     * Null until the first open; queryMeaning uses it without a check.
     */
    public SQLiteDatabase db;
    public AstroDbHelper helper;
    public final Context context;
    public final Logger logger;
    public final Cipher transpositionCipher;
    public final Cipher shiftCipher;
    /**
     * Suffix appended to the meaning_ and headline_ column names; "en" until open sets it through
     * validateLanguage.
     */
    public String language;

    public AstroDatabase(Context context) {
        this.context = context;
        logger = AndroidLogger.getInstance();
        transpositionCipher = CipherFactory.create(CipherType.TranspositionCipher);
        shiftCipher = CipherFactory.create(CipherType.ShiftCipher);
        language = "en";
    }

    @Override
    public String getTransitAspectPlanetAxisMeaning(PlanetName planetName, AngleName angle, AspectType aspectType) {
        // Enum ordinals are shifted by one to match the 1-based ids in the tables, so the first
        // planet constant looks up transit_planet=1; reordering these enums changes which row is
        // read.
        int transitPlanet = planetName.ordinal() + 1;
        int axis = angle.ordinal() + 1;
        int aspect = aspectType.ordinal() + 1;
        return queryMeaning("transit_aspect_planet_axis", new String[]{"transit_planet", "aspect", "axis", "meaning_" + language, "meaning_en"}, "transit_planet=" + transitPlanet + " AND aspect=" + aspect + " AND axis=" + axis, "meaning_");
    }

    @Override
    public String getTransitAspectPlanetPlanetMeaning(PlanetName planetName1, PlanetName planetName2, AspectType aspectType) {
        int transitPlanet = planetName1.ordinal() + 1;
        int radixPlanet = planetName2.ordinal() + 1;
        int aspect = aspectType.ordinal() + 1;
        // Same key layout as the axis lookup, with the radix planet's 1-based id in place of the
        // axis.
        return queryMeaning("transit_aspect_planet_planet", new String[]{"transit_planet", "aspect", "radix_planet", "meaning_" + language, "meaning_en"}, "transit_planet=" + transitPlanet + " AND aspect=" + aspect + " AND radix_planet=" + radixPlanet, "meaning_");
    }

    @Override
    public String getSignMeaning(ZodiacSign signName) {
        // Signs are keyed by _id rather than by a sign column; the first sign constant reads _id =
        // 1.
        int signId = signName.ordinal() + 1;
        String whereClause = "_id = " + signId;
        return queryMeaning("signs", new String[]{"_id", "meaning_" + language, "meaning_en"}, whereClause, "meaning_");
    }

    @Override
    public void close() {
        logger.log(LogLevel.Debug, TAG, "close()", "close AstroDatabase");
        // Calling close twice, or before open, only logs.
        if (helper != null) {
            helper.close();
            // Clearing the helper lets a later open reopen; db still refers to the closed
            // database until then.
            helper = null;
        }
    }

    @Override
    public String getRadixAscendantInSignMeaning(ZodiacSign zodiacSignName) {
        int signId = zodiacSignName.ordinal() + 1;
        return queryMeaning("radix_ascendant_in_sign", new String[]{"sign", "meaning_" + language, "meaning_en"}, "sign=" + signId, "meaning_");
    }

    @Override
    public String getTransitAspectPlanetPlanetHeadline(PlanetName planetName1, PlanetName planetName2, AspectType aspectType) {
        int transitPlanet = planetName1.ordinal() + 1;
        int radixPlanet = planetName2.ordinal() + 1;
        int aspect = aspectType.ordinal() + 1;
        // Reads the same row as the matching meaning lookup, but from the headline_ columns.
        return queryMeaning("transit_aspect_planet_planet", new String[]{"transit_planet", "aspect", "radix_planet", "headline_" + language, "headline_en"}, "transit_planet=" + transitPlanet + " AND aspect=" + aspect + " AND radix_planet=" + radixPlanet, "headline_");
    }

    @Override
    public String getTransitAspectPlanetAxisHeadline(PlanetName planetName, AngleName angle, AspectType aspectType) {
        int transitPlanet = planetName.ordinal() + 1;
        int radixAxis = angle.ordinal() + 1;
        int aspect = aspectType.ordinal() + 1;
        return queryMeaning("transit_aspect_planet_axis", new String[]{"transit_planet", "aspect", "axis", "headline_" + language, "headline_en"}, "transit_planet=" + transitPlanet + " AND aspect=" + aspect + " AND axis=" + radixAxis, "headline_");
    }

    @Override
    public String getRadixMidheavenInSignMeaning(ZodiacSign zodiacSignName) {
        int signId = zodiacSignName.ordinal() + 1;
        return queryMeaning("radix_midheaven_in_sign", new String[]{"sign", "meaning_" + language, "meaning_en"}, "sign=" + signId, "meaning_");
    }

    @Override
    public String getRadixPlanetInSignMeaning(PlanetName planetName, ZodiacSign zodiacSignName) {
        int planet = planetName.ordinal() + 1;
        int sign = zodiacSignName.ordinal() + 1;
        return queryMeaning("radix_planet_in_sign", new String[]{"planet", "sign", "meaning_" + language, "meaning_en"}, "planet=" + planet + " AND sign=" + sign, "meaning_");
    }

    // falls back to the English text when the selected language has none
    public final String queryMeaning(String table, String[] columns, String whereClause, String language_prefix) {
        String meaning = null;
        // db is set only by open, so any query before open throws.
        Cursor c = db.query(table, columns, whereClause, null, null, null, null);
        // Only the first matching row is read, and no row leaves meaning null. For example,
        // language "de" with prefix "headline_" reads headline_de and, when that is null,
        // headline_en; both columns must be in the query's column list, which every caller
        // includes.
        if (c != null && c.moveToFirst()) {
            meaning = c.getString(c.getColumnIndex(language_prefix + this.language));
            if (meaning == null) {
                meaning = c.getString(c.getColumnIndex(language_prefix + "en"));
            }
        }
        if (c != null) {
            // Closed whether or not a row matched.
            c.close();
        }
        // decipher the meaning
        if(meaning != null){
            // Shift runs before transposition, each cipher working on the other's output, so
            // swapping them changes the returned text; a null lookup result skips both.
            meaning = shiftCipher.apply(meaning);
            meaning = transpositionCipher.apply(meaning);
        }
        return meaning;
    }


    @Override
    public AstroDatabase open(boolean update, String language) {
        // With a helper already present the existing database is reused and only the language
        // changes, so the update flag takes effect only on the first open after construction or
        // close.
        if (helper == null) {
            logger.log(LogLevel.Debug, TAG, "open()", "open the AstroDatabase, checkDatabaseUpdate=" + update);
            helper = new AstroDbHelper(context, update);
            db = helper.getReadableDatabase();
        }

        // validateLanguage sets the field itself as well; this assignment stores the same value.
        this.language = validateLanguage(language);
        return this;
    }

    public String validateLanguage(String language) {
        // The comparison ignores case, but "de" and "es" keep the caller's spelling, so "DE"
        // yields column names like meaning_DE, which SQLite matches regardless of case. Any other
        // code, including an empty string, becomes "en", and a null language throws a
        // NullPointerException.
        if (language.compareToIgnoreCase("en") == 0) {
            this.language = "en";
        } else if (language.compareToIgnoreCase("de") == 0) {
            this.language = language;
        } else if (language.compareToIgnoreCase("es") == 0) {
            this.language = language;
        } else {
            this.language = "en";
        }
        return this.language;
    }
}
