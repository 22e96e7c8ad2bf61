package astro.angles;

import zodiac.ZodiacPosition;

/**
 * One of the four chart angles.
 */
public interface Angle extends ZodiacPosition {

    /**
     * Declaration order fixes the text database ids (ordinal + 1).
     */
    enum AngleName {
        /**
         * Add new names only at the end, because reordering shifts the stored ids.
         */
        Ascendant,
        Descendant,
        Midheaven,
        ImumCoeli
    }

    AngleName getAngleName();
}
