/*
 * Holds one transit entry for the list: its aspect, the RadixPair used to recompute the transit,
 * the date, texts, icon and a highlight flag. The adapter and the view holder read these through
 * the getters, and the final fields cannot be reassigned after construction.
 */
package app.transits;

import android.graphics.drawable.Drawable;

import astrology.aspect.Aspect;

import app.astro.coords.JulianDay;

import astro.radix.RadixPair;

public class TransitRow {
    public final JulianDay date;
    public final String description;
    public final String headline;
    public final Aspect aspect;
    /**
     * Read by the view holder's background loader to compute the transit group and its rating.
     */
    public final RadixPair calculator;
    public final Drawable icon;
    public final boolean highlighted;


    public TransitRow(Aspect aspect, RadixPair calculator, JulianDay date, String headline, String description, Drawable icon, boolean highlighted) {
        this.aspect = aspect;
        this.calculator = calculator;
        this.date = date;
        this.headline = headline;
        this.description = description;
        this.icon = icon;
        this.highlighted = highlighted;
    }

    public Aspect getAspect() {
        return aspect;
    }
    public Drawable getIcon() {
        return icon;
    }
    public JulianDay getDate() {
        return date;
    }
    public String getDescription() {
        return description;
    }
    public String getHeadline() {
        return headline;
    }
    public boolean isHighlighted() {
        return highlighted;
    }
    public RadixPair getCalculator() {
        return calculator;
    }
}
