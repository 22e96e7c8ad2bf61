package com.dorvelor.astrologyapp.gui.main.today;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.transits.TransitRow;

import astrology.aspect.Aspect;

import com.dorvelor.astrologyapp.R;

import java.util.Locale;

/**
 * One transit row: its icons, its headline and how close the aspect is to exact, as a bar or, when
 * the row is highlighted (the "orb as degree value" setting), as the orb in degrees.
 */
public class AspectView extends LinearLayout {
    private TransitRow content;

    public AspectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        // Call this before setContent, because the views it looks up exist only after inflating.
        LayoutInflater.from(getContext()).inflate(R.layout.view_aspect, this);
    }

    public void setContent(TransitRow row) {
        content = row;
        Aspect aspect = row.getAspect();
        ((ImageView) findViewById(R.id.iv_aspect_icon)).setImageDrawable(row.getIcon());
        ((TextView) findViewById(R.id.tv_aspect_headline)).setText(row.getHeadline());
        ProgressBar closeness = findViewById(R.id.pro_aspect_orbis);
        TextView degrees = findViewById(R.id.tv_aspect_orbis);
        // Absolute, so deviations on either side of exact count the same.
        double orb = Math.abs(aspect.getDeviation(true));
        double allowed = aspect.getDefinition().getOrb();
        // Share of the allowed orb still unused: 2° off with 8° allowed gives 75, and beyond the
        // orb it stays 0.
        closeness.setProgress((int) Math.round(100 * Math.max(0, 1 - orb / allowed)));
        degrees.setText(String.format(Locale.getDefault(), "%.2f°", Math.toDegrees(orb)));
        // Both views are filled every time, and only their visibility follows the highlight.
        closeness.setVisibility(row.isHighlighted() ? View.GONE : View.VISIBLE);
        degrees.setVisibility(row.isHighlighted() ? View.VISIBLE : View.GONE);
    }

    public TransitRow getContent() {
        return content;
    }
}
