/*
 * Supplies the zodiac for callers; each call returns a new TropicalZodiac.
 */
package zodiac;

public abstract class ZodiacFactory {

    public static Zodiac createZodiac() {
        return new TropicalZodiac();
    }
}
