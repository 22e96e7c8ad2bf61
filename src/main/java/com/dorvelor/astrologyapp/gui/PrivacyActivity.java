/*
 * Shows a short and a long privacy statement as HTML with tappable links, hosts a banner ad, and
 * lets the user change ad consent through a consent form. onChangeConsentStatus has the
 * View-parameter signature of a layout click handler. It builds a form offering personalized and
 * non-personalized ads, then loads it, and the form shows itself once loading ends. When the form
 * closes, the chosen status is stored as a boolean in the default shared preferences, and the
 * banner is reloaded only if that boolean changed. The banner is paused and resumed along with the
 * activity.
 */
package com.dorvelor.astrologyapp.gui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.ads.AdsManager;
import app.ads.NightModeUtils;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;
import com.dorvelor.astrologyapp.R;

import java.net.MalformedURLException;
import java.net.URL;

public class PrivacyActivity extends AppCompatActivity {

    public ConsentForm consentForm;
    public AdsManager adBanner;

    public void onChangeConsentStatus(View v) {
        URL privacyUrl = null;
        // Wrapped in try because the URL constructor declares MalformedURLException.
        try {
            privacyUrl = new URL("https://www.publisher.example/privacy-policy-astrology-app/");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        consentForm = new ConsentForm.Builder(PrivacyActivity.this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        boolean consent = false;
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        // Read before the new value is written, so this holds the previous
                        // consent, or the boolean resource when nothing has been saved yet.
                        boolean prefConsent = sharedPreferences.getBoolean(getString(R.string.pref_key_per_ads_consent), getResources().getBoolean(R.bool.pref_per_ads_constent));

                        if (consentStatus == ConsentStatus.PERSONALIZED) {
                            // Make a request for personalized ads.
                            consent = true;
                        } else {
                            // Non-personalized or unknown: no personalized ads.
                            consent = false;
                        }

                        // Only PERSONALIZED stores true; NON_PERSONALIZED and UNKNOWN both store
                        // false.
                        edit.putBoolean(getString(R.string.pref_key_per_ads_consent), consent);
                        // apply updates the in-memory value at once and writes to disk in the
                        // background.
                        edit.apply();
                        // reload the banner ads only if the consent has changed
                        if(consent != prefConsent) {
                            // Example: stored true, user now picks non-personalized, so consent is
                            // false and differs, and the banner reloads with loadAds(false).
                            // Picking personalized again while true is stored does nothing.
                            getAdBanner(PrivacyActivity.this).loadAds(consent);
                        }
                    }

                    // Errors are ignored, so the form simply does not appear.
                    @Override
                    public void onConsentFormError(String errorDescription) {
                    }

                    // The form can be shown only after loading finishes, so show is called from
                    // this callback and not right after load().
                    @Override
                    public void onConsentFormLoaded() {
                        // Consent form loaded successfully.
                        getConsentForm(PrivacyActivity.this).show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        // Loading runs asynchronously: this returns at once, and the listener above drives
        // everything that follows.
        consentForm.load();

    }

    /**
     * Static accessors let the anonymous listener reach this activity's fields through the
     * activity reference.
     */
    public static ConsentForm getConsentForm(PrivacyActivity activity) {
        return activity.consentForm;
    }

    public static AdsManager getAdBanner(PrivacyActivity activity) {
        return activity.adBanner;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        NightModeUtils.applyNavigationBarStyle(this);

        final FrameLayout adContainerView = findViewById(R.id.adView_container);
        final String adId = getString(R.string.ad_banner_privacy_activity_unten);
        adBanner = new AdsManager(this, adContainerView, adId, null);

        // Add toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        TextView textViewShortStatement = findViewById(R.id.tvPrivacyShort);
        TextView textViewLongStatement = findViewById(R.id.tvPrivacyLong);
        textViewShortStatement.setText(Html.fromHtml(getString(R.string.html_privacy_short)));
        // The short statement links every pattern kind that Linkify knows, while the long one
        // links only web URLs. LinkMovementMethod makes the links respond to taps.
        Linkify.addLinks(textViewShortStatement, Linkify.ALL);
        textViewShortStatement.setMovementMethod(LinkMovementMethod.getInstance());
        textViewLongStatement.setText(Html.fromHtml(getString(R.string.html_privacy_long)));
        Linkify.addLinks(textViewLongStatement, Linkify.WEB_URLS);
        textViewLongStatement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onDestroy() {
        adBanner.resumeAds();
        super.onDestroy();
    }

    /**
     * Closes the activity on the home button
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home/up button finishes this activity, returning to the screen that started
                // it.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        adBanner.pauseAds();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        adBanner.onResume();
    }
}
