/*
 * Shows one explanation screen: a headline, HTML text and a symbol passed in as intent extras,
 * with an ad manager tied to the lifecycle. After filling the view, it reads four review limits
 * and a check flag from the default preferences, each falling back to a resource default, and
 * hands them to a review prompt.
 */
package com.dorvelor.astrologyapp.gui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.ads.AdsManager;
import app.ads.AndroidLogger;
import app.ads.NightModeUtils;
import app.ads.RateThisAppWrapper;

import com.dorvelor.astrologyapp.R;

import logging.Logger;

/**
 * Class to show detail information.
 *
 */
public class DetailInfoActivity extends AppCompatActivity {

    public static final String logTag = DetailInfoActivity.class.getSimpleName();
    public AdsManager adView;
    public RateThisAppWrapper reviewPrompt;

    public Logger logger;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The logger is fetched before the first log call below, which would otherwise hit a null
        // field.
        logger = AndroidLogger.getInstance();

        setContentView(R.layout.activity_detail_info);

        NightModeUtils.applyNavigationBarStyle(this);

        logger.log(Logger.LogLevel.Debug, logTag, "onCreate()", "entering: onCreate");

        FrameLayout adContainerView = findViewById(R.id.adView_container);
        String adBannerId = getString(R.string.ad_banner_detail_info_activity_unten);
        String adInterstitialId = getString(R.string.ad_interstitial_details);

        // The container receives the banner, and the two ids select this screen's banner and
        // interstitial ad units.
        adView = new AdsManager(this, adContainerView, adBannerId, adInterstitialId);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Bundle extras = getIntent().getExtras();

        // The extras must be present; HEADLINE and HTML_TEXT are read as strings and SYMBOL as an
        // int, which is 0 when absent.
        final String headline = extras.getString("HEADLINE");
        final String explanation = extras.getString("HTML_TEXT") + "<br>" + getString(R.string.txt_copyright_notice);
        final int symbol = extras.getInt("SYMBOL");

        // Set after setSupportActionBar, so the title is changed on the toolbar that is already the action bar.
        myToolbar.setTitle(headline);

        HtmlTextView htmlTextView = findViewById(R.id.html_explanation);

        htmlTextView.setTextAndImage(explanation, symbol);

        // Ask the user for a review if the conditions are met
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

        // Get from preferences
        int dayLimit = settings.getInt(getString(R.string.pref_key_rate_this_app_show_day_limit), getResources().getInteger(R.integer.pref_rate_this_app_show_day_limit_default));
        // Each limit is read under its own key and falls back to its integer resource default when
        // unset.
        int uses = settings.getInt(getString(R.string.pref_key_rate_this_app_show_start_limit), getResources().getInteger(R.integer.pref_rate_this_app_show_start_limit_default));
        int dayLimit2 = settings.getInt(getString(R.string.pref_key_rate_this_app_repeat_request_day_limit), getResources().getInteger(R.integer.pref_rate_this_app_repeat_request_day_limit_default));
        int uses2 = settings.getInt(getString(R.string.pref_key_rate_this_app_repeat_request_start_limit), getResources().getInteger(R.integer.pref_rate_this_app_repeat_request_start_limit_dafault));

        // The limits are passed in this order: first-prompt day limit, first-prompt start limit,
        // repeat day limit, repeat start limit.
        reviewPrompt = new RateThisAppWrapper(this, dayLimit, uses, dayLimit2, uses2);

        // Ask user for dialog, if certain conditions are met
        reviewPrompt.requestReviewIfEligible(settings.getBoolean(getString(R.string.pref_key_check_review_conditions), getResources().getBoolean(R.bool.pref_check_review_conditions)));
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
        // after the superclass has resumed.
        adView.pauseAds();

        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();
        adView.onResume();
    }
}
