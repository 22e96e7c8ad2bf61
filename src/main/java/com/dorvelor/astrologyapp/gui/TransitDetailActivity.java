/*
 * Rebuilds one transit screen entirely from the launching intent's extras: the transit group and
 * its rating context, the headline, a PNG of the icons, the current orb, today's date and optional
 * HTML text. Dates are Julian days turned into date-time values and printed as dates. The rating
 * comes from rating the transit in the given context.
 */
package com.dorvelor.astrologyapp.gui;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.ads.AstroDates;
import app.ads.AstroTextResolver;
import app.astro.coords.JulianDay;
import app.astro.coords.JulianDayImpl;

import astro.aspect.ChangeRating;
import astro.aspect.TransitRatingContext;
import astrology.aspect.AspectGroup;
import astrology.aspect.ExactAspect;

import com.dorvelor.astrologyapp.R;

/**
 * One transit in detail: its icons, how far from exact it is on the chosen day, when it begins,
 * is exact and ends, its rating, and its text.
 */
public class TransitDetailActivity extends AppCompatActivity {

    /**
     * Copies the day into a JulianDayImpl, so any JulianDay implementation can be converted to a
     * date-time before formatting.
     */
    private static String date(JulianDay day) {
        return AstroDates.formatTime(new JulianDayImpl(day.getJulianDay()).toDateTime());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transit_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so the action bar is present for the
        // Up arrow.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle extras = getIntent().getExtras();
        AspectGroup transit = (AspectGroup) extras.getSerializable("TRANSIT");
        TransitRatingContext context = (TransitRatingContext) extras.getSerializable("TRANSIT_CONTEXT");
        toolbar.setTitle(extras.getString("HEADLINE"));

        // The icon arrives as PNG bytes; the extra must be present, because its length is read
        // directly.
        byte[] png = extras.getByteArray("TRANSIT_DRAWABLE");
        ((ImageView) findViewById(R.id.iv_transit)).setImageBitmap(BitmapFactory.decodeByteArray(png, 0, png.length));
        ((TextView) findViewById(R.id.tv_transit_orb)).setText(getString(R.string.txt_transit_orb,
                extras.getDouble("CURRENT_ORBIS"), date((JulianDay) extras.getSerializable("TODAYS_DATE"))));

        StringBuilder exact = new StringBuilder();
        // Joins every exact-hit date with ", ": three exact hits give "d1, d2, d3", and a group
        // with no events leaves this part empty.
        for (Object event : transit.getEvents()) {
            exact.append(exact.length() > 0 ? ", " : "").append(date(((ExactAspect) event).getDate()));
        }
        ((TextView) findViewById(R.id.tv_transit_span)).setText(getString(R.string.txt_transit_span,
                date(transit.getStart()), exact, date(transit.getEnd())));

        AstroTextResolver texts = new AstroTextResolver(this);
        // The cast needs rate to return a ChangeRating for a TransitRatingContext; level, duration
        // and orientation each map to a localized text.
        ChangeRating rating = (ChangeRating) transit.rate(context);
        ((TextView) findViewById(R.id.tv_transit_rating)).setText(getString(R.string.txt_transit_rating,
                texts.getTransitEffectText(rating.getLevel()), texts.getTransitLengthText(rating.getDuration()),
                texts.getClassificationText(rating.getOrientation())));

        // The text extra is optional; a missing one shows an empty view instead of parsing null.
        String description = extras.getString("HTML_DESCRIPTION_TEXT");
        ((TextView) findViewById(R.id.tv_transit_text)).setText(description == null ? "" : Html.fromHtml(description));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up closes this screen and returns to the one below it on the back stack.
        finish();
        return true;
    }
}
