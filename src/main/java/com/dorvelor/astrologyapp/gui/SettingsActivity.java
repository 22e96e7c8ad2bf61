/*
 * Settings screen: sets up the toolbar with an up arrow, creates an ad manager with both a banner
 * id and an interstitial id, and places a new SettingsFragment in the settings container. Only
 * onCreate is overridden, so ad pause and resume follow whatever AdsManager does by itself.
 */
package com.dorvelor.astrologyapp.gui;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import app.ads.AdsManager;
import app.ads.NightModeUtils;

import com.dorvelor.astrologyapp.R;

import app.dialogs.SettingsFragment;

public class SettingsActivity extends AppCompatActivity {

    public AdsManager adBanner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        NightModeUtils.applyNavigationBarStyle(this);

        // Add toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        final FrameLayout adContainerView = findViewById(R.id.adView_container);
        final String adId = getString(R.string.ad_banner_settings_activity_unten);
        final String adId2 = getString(R.string.ad_interstitial_settings);
        // The second id is an interstitial ad id, where the note list and privacy screens pass
        // null.
        adBanner = new AdsManager(this, adContainerView, adId, adId2);

        SettingsFragment mPreferenceFragment = new SettingsFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace rather than add, so the container holds this fragment alone.
        fragmentTransaction.replace(R.id.settings_container, mPreferenceFragment);
        fragmentTransaction.commit();
    }

}
