package app.graphics.util;

import android.graphics.fonts.FontStyle;

public abstract class FontStyleFactory {
    /**
     * Create a FontStyle
     *
     * @param weight weight of the font between {@link FontStyle#FONT_WEIGHT_MIN} and {@link
     *               FontStyle#FONT_WEIGHT_MAX} inclusive
     * @param italic italic style, {@link FontStyle#FONT_SLANT_UPRIGHT} or {@link
     *               FontStyle#FONT_SLANT_ITALIC}.
     * @return new font style instance
     */
    public static FontStyle create(int weight, int italic) {
        // No range check here; the values go straight to the platform FontStyle constructor, which
        // is available from API 29.
        return new FontStyle(weight, italic);
    }
}
