/*
 * Maps each zodiac sign to the drawable resource id of its icon.
 */
package app.ads;

import com.dorvelor.astrologyapp.R;

import zodiac.Zodiac;

public abstract class ZodiacIcons {
    public static int getZodiacDrawable(Zodiac.ZodiacSign zodiacSign) {
        // Aries has no case of its own; this initial value covers it and any sign not listed. A
        // null sign throws NullPointerException at the enum switch.
        int iconDrawableId = R.drawable.ic_01_aries_zodiac_sign;
        switch (zodiacSign) {
            case Taurus:
                iconDrawableId = R.drawable.ic_02_taurus_zodiac_sign;
                break;
            case Gemini:
                iconDrawableId = R.drawable.ic_03_gemini_zodiac_sign;
                break;
            case Cancer:
                iconDrawableId = R.drawable.ic_04_cancer_zodiac_sign;
                break;
            case Leo:
                iconDrawableId = R.drawable.ic_05_leo_zodiac_sign;
                break;
            case Virgo:
                iconDrawableId = R.drawable.ic_06_virgio_zodiac_sign;
                break;
            case Libra:
                iconDrawableId = R.drawable.ic_07_libra_zodiac_sign;
                break;
            case Scorpio:
                iconDrawableId = R.drawable.ic_08_scorpio_zodiac_sign;
                break;
            case Sagittarius:
                iconDrawableId = R.drawable.ic_09_sagittarius_zodiac_sign;
                break;
            case Capricorn:
                iconDrawableId = R.drawable.ic_10_capricorn_zodiac_sign;
                break;
            case Aquarius:
                iconDrawableId = R.drawable.ic_11_aquarius_zodiac_sign;
                break;
            case Pisces:
                iconDrawableId = R.drawable.ic_12_pisces_zodiac_sign;
                break;
            default:
        }
        return iconDrawableId;
    }
}
