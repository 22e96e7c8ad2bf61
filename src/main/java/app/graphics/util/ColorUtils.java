package app.graphics.util;

import android.graphics.Color;

/**
 * A set of color-related utility methods, building upon those available in
 * {@link Color}.
 */
public abstract class ColorUtils {
    /**
     * One scratch array per thread, so calculateLuminance allocates at most once per thread and
     * threads never share a buffer.
     */
    public static final ThreadLocal<double[]> TEMP_XYZ = new ThreadLocal<>();

    // Converts sRGB components [0..255] into CIE XYZ values; outXyz must hold three elements.
    public static void rgbToXyz(int r, int g, int b, double[] outXyz) {
        // Only the length is checked; a null outXyz throws NullPointerException here.
        if (outXyz.length != 3) {
            throw new IllegalArgumentException("outXyz must have a length of 3.");
        }
        double var_R = r / 255d;//R from 0 to 255
        double var_G = g / 255d;//G from 0 to 255
        double var_B = b / 255d;//B from 0 to 255

        // sRGB linearization: above 0.04045 the power curve, otherwise the linear segment.
        // Example: 128/255 ≈ 0.502 becomes ≈ 0.216.
        if ( var_R > 0.04045 ) var_R = Math.pow(( var_R + 0.055 ) / 1.055, 2.4);
        else                   var_R = var_R / 12.92;
        if ( var_G > 0.04045 ) var_G = Math.pow(( var_G + 0.055 ) / 1.055, 2.4);
        else                   var_G = var_G / 12.92;
        if ( var_B > 0.04045 ) var_B = Math.pow(( var_B + 0.055 ) / 1.055, 2.4);
        else                   var_B = var_B / 12.92;

        // Observer. = 2deg, Illuminant = D65
        outXyz[0] = (var_R * 0.4124 + var_G * 0.3576 + var_B * 0.1805) * 100.0;
        // The Y row holds the luminance weights, which sum to 1.0, so white (255,255,255) gives Y
        // = 100.
        outXyz[1] = (var_R * 0.2126 + var_G * 0.7152 + var_B * 0.0722) * 100.0;
        outXyz[2] = (var_R * 0.0193 + var_G * 0.1192 + var_B * 0.9505) * 100.0;
    }

    // Converts CIE XYZ values (Observer = 2deg, Illuminant = D65) into an opaque sRGB color.
    public static int xyzToColor(double X, double Y, double Z) {
        // Inverse matrix. Colors outside sRGB give channels outside 0..1; negatives take the
        // linear branch, and the clamp below bounds both ends.
        double var_R = (X * 3.2406 + Y * -1.5372 + Z * -0.4986) / 100d;
        double var_G = (X * -0.9689 + Y * 1.8758 + Z * 0.0415) / 100d;
        double var_B = (X * 0.0557 + Y * -0.2040 + Z * 1.0570) / 100d;

        if ( var_R > 0.0031308 ) var_R = 1.055 * Math.pow(var_R, ( 1 / 2.4)) - 0.055;
        else var_R = 12.92 * var_R;
        if ( var_G > 0.0031308 ) var_G = 1.055 * Math.pow(var_G, ( 1 / 2.4)) - 0.055;
        else var_G = 12.92 * var_G;
        if ( var_B > 0.0031308 ) var_B = 1.055 * Math.pow(var_B, ( 1 / 2.4)) - 0.055;
        else var_B = 12.92 * var_B;

        // Color.rgb always yields an opaque color, with alpha 255.
        return Color.rgb(clamp((int) Math.round(var_R * 255d), 0, 255),
                clamp((int) Math.round(var_G * 255d), 0, 255),
                clamp((int) Math.round(var_B * 255d), 0, 255));
    }

    /**
     * Returns the luminance of a color as a value between {@code 0.0} and {@code 1.0}.
     * <p>Defined as the Y component in the XYZ representation of {@code color}.</p>
     */
    public static double calculateLuminance(int color) {
        // Uses the thread's scratch array and reads it before returning. Alpha is ignored; only
        // the RGB channels count.
        final double[] result = getTempXyz();
        colorToXyz(color, result);
        // Luminance is the Y component
        return result[1] / 100;
    }

    public static double[] getTempXyz() {
        double[] result = TEMP_XYZ.get();
        if (result == null) {
            result = new double[3];
            TEMP_XYZ.set(result);
        }
        return result;
    }

    public static void colorToXyz(int color, double[] outXyz) {
        rgbToXyz(Color.red(color), Color.green(color), Color.blue(color), outXyz);
    }

    /**
     * Composite two potentially translucent colors over each other and returns the result.
     */
    public static int compositeColors(int foreground, int background) {
        int bgAlpha = Color.alpha(background);
        int fgAlpha = Color.alpha(foreground);
        int a = compositeAlpha(fgAlpha, bgAlpha);

        int r = compositeChannel(Color.red(foreground), fgAlpha,
                Color.red(background), bgAlpha, a);
        int g = compositeChannel(Color.green(foreground), fgAlpha,
                Color.green(background), bgAlpha, a);
        int b = compositeChannel(Color.blue(foreground), fgAlpha,
                Color.blue(background), bgAlpha, a);

        return Color.argb(a, r, g, b);
    }

    public static int compositeAlpha(int foregroundAlpha, int backgroundAlpha) {
        // Source-over alpha on 0..255 integers. Example: fg 128 over bg 128 gives 255 -
        // (127*127)/255 = 255 - 63 = 192.
        return 0xFF - (((0xFF - backgroundAlpha) * (0xFF - foregroundAlpha)) / 0xFF);
    }

    public static int compositeChannel(int fg, int fgA, int bg, int bgA, int a) {
        // a is 0 only when both alphas are 0; returning 0 avoids division by zero.
        if (a == 0) return 0;
        // Foreground is weighted by its alpha, background by its alpha times the share the
        // foreground leaves uncovered, then divided by the result alpha. Integer division
        // truncates.
        return ((0xFF * fg * fgA) + (bg * bgA * (0xFF - fgA))) / (a * 0xFF);
    }

    /**
     * Returns low for values below low, otherwise at most high.
     */
    public static int clamp(int value, int low, int high) {
        if(value < low)
            return low;
        return Math.min(value, high);
    }

    /**
     * Return a color with the provided {@code alpha} value.
     *
     * @param color ARGB color to change the alpha component for.
     * @param alpha alpha component value [0-255] of the resulting color.
     * @return The ARGB color with the requested alpha component.
     */
    public static int setAlphaComponent(int color, int alpha) {
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        // Only the top byte changes. Example: 0xFF336699 with alpha 0x80 gives 0x80336699.
        return (color & 0x00ffffff) | (alpha << 24);
    }
}
