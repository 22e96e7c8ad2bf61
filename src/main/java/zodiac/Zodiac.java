/*
 * Defines the twelve signs with their element, modality and polarity, and the mapping from an
 * ecliptic angle to a sign and to the offset within it, which implementations supply.
 */
package zodiac;

import java.io.Serializable;

import astro.chart.ChartException;

public interface Zodiac extends Serializable {

    /**
     * Declaration order fixes the arcs (ordinal × 30°), the text database ids (ordinal + 1) and
     * the icon numbers.
     */
    enum ZodiacSign {
        /**
         * Example of the ordinal rule: Libra has ordinal 6, so it starts at 180° and has text id
         * 7. Inserting or reordering a constant shifts every later sign.
         */
        Aries(Element.Fire, Modality.Cardinal, Polarity.Active),
        Taurus(Element.Earth, Modality.Fixed, Polarity.Passive),
        Gemini(Element.Air, Modality.Mutable, Polarity.Active),
        Cancer(Element.Water, Modality.Cardinal, Polarity.Passive),
        Leo(Element.Fire, Modality.Fixed, Polarity.Active),
        Virgo(Element.Earth, Modality.Mutable, Polarity.Passive),
        Libra(Element.Air, Modality.Cardinal, Polarity.Active),
        Scorpio(Element.Water, Modality.Fixed, Polarity.Passive),
        Sagittarius(Element.Fire, Modality.Mutable, Polarity.Active),
        Capricorn(Element.Earth, Modality.Cardinal, Polarity.Passive),
        Aquarius(Element.Air, Modality.Fixed, Polarity.Active),
        Pisces(Element.Water, Modality.Mutable, Polarity.Passive);

        /**
         * The attributes repeat in fixed cycles: element every four signs, modality every three,
         * polarity every two. For example, Aries, Leo and Sagittarius are all Fire.
         */
        public final Element element;
        public final Modality modality;
        public final Polarity polarity;

        ZodiacSign(Element element, Modality modality, Polarity polarity) {
            this.element = element;
            this.modality = modality;
            this.polarity = polarity;
        }

        public Element getElement() {
            return element;
        }

        public Modality getModality() {
            return modality;
        }

        public Polarity getPolarity() {
            return polarity;
        }
    }

    /**
     * Callers must handle ChartException here, while offsetFromSignStart declares no checked
     * exception.
     */
    ZodiacSign signForAngle(double angle) throws ChartException;

    double offsetFromSignStart(ZodiacSign sign, double angle);
}
