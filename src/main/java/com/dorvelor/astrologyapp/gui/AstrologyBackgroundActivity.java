/*
 * Shows a general text about astrology from an HTML string resource, with a toolbar up arrow and
 * an ad manager whose pause, resume and destroy calls follow the activity lifecycle.
 */
package com.dorvelor.astrologyapp.gui;

import android.os.Bundle;
import android.text.Html;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.ads.AdsManager;
import app.ads.NightModeUtils;

import com.dorvelor.astrologyapp.R;

/**
 * Class to show information about the astrology in general.
 *
 */
public class AstrologyBackgroundActivity extends AppCompatActivity {

    public AdsManager adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_astrology_background);

        NightModeUtils.applyNavigationBarStyle(this);

        FrameLayout adContainerView = findViewById(R.id.adView_container);
        String adBannerId = getString(R.string.ad_banner_astrology_background_activity_unten);
        String adInterstitialId = getString(R.string.ad_interstitial_astrology_background);

        // Built in onCreate from the container and this screen's banner and interstitial ids; the
        // lifecycle methods below use it.
        adView = new AdsManager(this, adContainerView, adBannerId, adInterstitialId);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        TextView tvAboutAstrology = (TextView) findViewById(R.id.tvAboutAstrology);
        // Html.fromHtml renders the markup as styled text; no movement method is set, so links in
        // it are not made tappable here.
        tvAboutAstrology.setText(Html.fromHtml(getString(R.string.html_about_astrology)));
    }

    @Override
    public void onDestroy() {

        // resumeAds destroys the banner, as in the other activities.
        adView.resumeAds();

        super.onDestroy();
    }

    @Override
    public void onPause() {

        // Ads are paused before the superclass pauses the activity, and onResume resumes them only
        // after the superclass has resumed, the same order as on the other screens.
        adView.pauseAds();

        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();
        adView.onResume();
    }
}
