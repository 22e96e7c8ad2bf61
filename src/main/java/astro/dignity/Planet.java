/*
 * Declares what a computed planet offers and holds the essential-dignity tables as static methods.
 * Each xDignityIn method passes one planet's domicile, exaltation, detriment, fall and optional
 * traditional signs to dignityOf, which checks them in a fixed order.
 */
package astro.dignity;

import astro.houses.HouseSystem;
import zodiac.Zodiac.ZodiacSign;
import zodiac.ZodiacPosition;

/**
 * A planet at a chart moment. The static tables give each planet's dignity in a sign: modern
 * rulers give Domicile and Detriment, the traditional co-rulers of Scorpio, Aquarius and Pisces
 * give OldDomicile and OldDetriment.
 */
public interface Planet extends ZodiacPosition {

    /**
     * Declaration order fixes the text database ids (ordinal + 1) and the icon numbers. The
     * station range times 0.062 rad is the mean daily motion under which a planet is stationary.
     */
    enum PlanetName {
        /**
         * The signs after the station range are the planet's ruled signs, and they match the
         * domicile lists in the tables below; the traditional co-rulerships appear only in the
         * tables. Sun and Moon have range 0.0, so their threshold is 0 rad per day.
         */
        Sun(0.0, ZodiacSign.Leo),
        Moon(0.0, ZodiacSign.Cancer),
        Mercury(0.03, ZodiacSign.Gemini, ZodiacSign.Virgo),
        Venus(0.02, ZodiacSign.Taurus, ZodiacSign.Libra),
        Mars(0.01, ZodiacSign.Aries),
        Jupiter(0.004, ZodiacSign.Sagittarius),
        Saturn(0.002, ZodiacSign.Capricorn),
        Uranus(0.001, ZodiacSign.Aquarius),
        Neptune(0.0005, ZodiacSign.Pisces),
        Pluto(0.0005, ZodiacSign.Scorpio);

        public final double stationRange;
        public final ZodiacSign[] ruledSigns;

        PlanetName(double stationRange, ZodiacSign... ruledSigns) {
            this.stationRange = stationRange;
            this.ruledSigns = ruledSigns;
        }

        /**
         * Returns a copy, so a caller that changes the array leaves the enum's shared array
         * intact.
         */
        public ZodiacSign[] getRuledSigns() {
            return ruledSigns.clone();
        }
    }

    enum Motion {
        Direct,
        Station,
        Retrograde
    }

    PlanetName getPlanetName();

    Motion getMotion();

    LifeSphere getLifeSphere();

    Dignity dignityIn(ZodiacSign sign);

    /**
     * The house the planet stands in.
     */
    HouseSystem.HouseAngle getHouseAngle();

    /**
     * Looks the sign up in one planet's table; a sign in none of the lists is Peregrin.
     */
    static Dignity dignityOf(ZodiacSign sign, ZodiacSign[] domicile, ZodiacSign exaltation,
                             ZodiacSign[] detriment, ZodiacSign fall,
                             ZodiacSign oldDomicile, ZodiacSign oldDetriment) {
        // Checks run domicile, exaltation, detriment, fall, then the traditional pair, and the
        // first match wins. For Mercury, Virgo is both domicile and exaltation and gives Domicile;
        // Pisces is both detriment and fall and gives Detriment.
        for (ZodiacSign s : domicile) {
            if (s == sign) return Dignity.Domicile;
        }
        if (sign == exaltation) return Dignity.Exaltation;
        for (ZodiacSign s : detriment) {
            if (s == sign) return Dignity.Detriment;
        }
        if (sign == fall) return Dignity.Fall;
        // Planets without a traditional co-rulership pass null for both traditional signs, so for
        // any non-null sign these two checks never match.
        if (sign == oldDomicile) return Dignity.OldDomicile;
        if (sign == oldDetriment) return Dignity.OldDetriment;
        return Dignity.Peregrin;
    }

    static Dignity sunDignityIn(ZodiacSign sign) {
        // Example: sunDignityIn(Aries) gives Exaltation, and sunDignityIn(Gemini) matches nothing
        // and gives Peregrin.
        return dignityOf(sign, new ZodiacSign[] {ZodiacSign.Leo}, ZodiacSign.Aries,
                new ZodiacSign[] {ZodiacSign.Aquarius}, ZodiacSign.Libra, null, null);
    }

    static Dignity moonDignityIn(ZodiacSign sign) {
        return dignityOf(sign, new ZodiacSign[] {ZodiacSign.Cancer}, ZodiacSign.Taurus,
                new ZodiacSign[] {ZodiacSign.Capricorn}, ZodiacSign.Scorpio, null, null);
    }

    static Dignity mercuryDignityIn(ZodiacSign sign) {
        return dignityOf(sign, new ZodiacSign[] {ZodiacSign.Gemini, ZodiacSign.Virgo}, ZodiacSign.Virgo,
                new ZodiacSign[] {ZodiacSign.Sagittarius, ZodiacSign.Pisces}, ZodiacSign.Pisces, null, null);
    }

    static Dignity venusDignityIn(ZodiacSign sign) {
        return dignityOf(sign, new ZodiacSign[] {ZodiacSign.Taurus, ZodiacSign.Libra}, ZodiacSign.Pisces,
                new ZodiacSign[] {ZodiacSign.Scorpio, ZodiacSign.Aries}, ZodiacSign.Virgo, null, null);
    }

    static Dignity marsDignityIn(ZodiacSign sign) {
        // Mars also gets OldDomicile in Scorpio and OldDetriment in Taurus, so
        // marsDignityIn(Scorpio) is OldDomicile, not Peregrin.
        return dignityOf(sign, new ZodiacSign[] {ZodiacSign.Aries}, ZodiacSign.Capricorn,
                new ZodiacSign[] {ZodiacSign.Libra}, ZodiacSign.Cancer, ZodiacSign.Scorpio, ZodiacSign.Taurus);
    }

    static Dignity jupiterDignityIn(ZodiacSign sign) {
        // Jupiter's exaltation in Cancer is checked before any traditional sign; in Pisces it
        // gives OldDomicile.
        return dignityOf(sign, new ZodiacSign[] {ZodiacSign.Sagittarius}, ZodiacSign.Cancer,
                new ZodiacSign[] {ZodiacSign.Gemini}, ZodiacSign.Capricorn, ZodiacSign.Pisces, ZodiacSign.Virgo);
    }

    static Dignity saturnDignityIn(ZodiacSign sign) {
        return dignityOf(sign, new ZodiacSign[] {ZodiacSign.Capricorn}, ZodiacSign.Libra,
                new ZodiacSign[] {ZodiacSign.Cancer}, ZodiacSign.Aries, ZodiacSign.Aquarius, ZodiacSign.Leo);
    }

    static Dignity uranusDignityIn(ZodiacSign sign) {
        return dignityOf(sign, new ZodiacSign[] {ZodiacSign.Aquarius}, ZodiacSign.Scorpio,
                new ZodiacSign[] {ZodiacSign.Leo}, ZodiacSign.Taurus, null, null);
    }

    static Dignity neptuneDignityIn(ZodiacSign sign) {
        return dignityOf(sign, new ZodiacSign[] {ZodiacSign.Pisces}, ZodiacSign.Cancer,
                new ZodiacSign[] {ZodiacSign.Virgo}, ZodiacSign.Capricorn, null, null);
    }

    static Dignity plutoDignityIn(ZodiacSign sign) {
        return dignityOf(sign, new ZodiacSign[] {ZodiacSign.Scorpio}, ZodiacSign.Leo,
                new ZodiacSign[] {ZodiacSign.Taurus}, ZodiacSign.Aquarius, null, null);
    }
}
