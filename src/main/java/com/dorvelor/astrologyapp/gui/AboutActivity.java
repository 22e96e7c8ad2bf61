/*
 * Shows the app's about screen. onCreate builds an ad manager for the banner and interstitial of
 * this screen, makes the toolbar the action bar with an up arrow, and fills six text views from
 * HTML string resources, making most of their links tappable. The version text combines the
 * package's version name with the build timestamp. The ad manager created in onCreate is then
 * driven by the pause, resume and destroy callbacks, so those callbacks depend on onCreate having
 * set adView first.
 */
package com.dorvelor.astrologyapp.gui;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import build.BuildConfig;

import app.ads.AdsManager;
import app.ads.AstroDates;
import app.ads.NightModeUtils;

import com.dorvelor.astrologyapp.R;

import java.io.IOException;
import java.util.zip.ZipFile;

import org.joda.time.DateTime;

/**
 * Class for about activity
 *
 */
public class AboutActivity extends AppCompatActivity {

    /**
     * Set in onCreate and used by onPause, onResume and onDestroy; it stays null until onCreate
     * has run.
     */
    public AdsManager adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        NightModeUtils.applyNavigationBarStyle(this);

        FrameLayout adContainerView = findViewById(R.id.adView_container);
        String adBannerId = getString(R.string.ad_banner_about_activity_unten);
        String adInterstitialId = getString(R.string.ad_interstitial_about);

        // The container receives the banner, and the two resource ids select the banner and
        // interstitial ad units for this screen.
        adView = new AdsManager(this, adContainerView, adBannerId, adInterstitialId);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        // Sets the toolbar as the action bar; getSupportActionBar() below depends on it and would otherwise have no
        // bar to configure.
        setSupportActionBar(myToolbar);
        // The up arrow enabled here arrives in onOptionsItemSelected as android.R.id.home, which
        // closes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        TextView tvAstrologyInfo = (TextView) findViewById(R.id.tvAstrologyInfo);
        TextView tvAstrologyVersionInfo = (TextView) findViewById(R.id.tvAstrologyVersionInfo);
        TextView tvDevelopedBy = (TextView) findViewById(R.id.tvDevelopedBy);
        TextView tvUsedToolsLicenceInfo = (TextView) findViewById(R.id.tv_used_tools_licence_info);
        TextView tvDisclaimerInfo = (TextView) findViewById(R.id.tv_disclaimer);
        TextView tvAstrologyHint = (TextView) findViewById(R.id.tvAstrologyHint);

        // Html.fromHtml turns the resource markup into styled text, Linkify then adds links for
        // the patterns in Linkify.ALL, and LinkMovementMethod lets taps on the links be handled.
        tvAstrologyInfo.setText(Html.fromHtml(getString(R.string.html_about_astrology_info)));
        Linkify.addLinks(tvAstrologyInfo, Linkify.ALL);
        tvAstrologyInfo.setMovementMethod(LinkMovementMethod.getInstance());

        // There is no Linkify pass here, so only links written as markup in the resource become
        // tappable.
        tvDevelopedBy.setText(Html.fromHtml(getString(R.string.html_about_developedBy)));
        tvDevelopedBy.setMovementMethod(LinkMovementMethod.getInstance());

        // Version Info
        PackageInfo pInfo = null;
        ApplicationInfo applicationInfo = null;
        // A failed lookup only prints its stack trace; if the first lookup fails, pInfo stays
        // null.
        try {

            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), 0);
            new ZipFile(applicationInfo.sourceDir).close();
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        }

        // When the package lookup failed, version stays null and String.format writes it as the
        // text null.
        String version = null;
        if (pInfo != null) {

            version = pInfo.versionName;
        }

        // The build timestamp constant is wrapped in a Joda DateTime so AstroDates.formatTime can
        // render it.
        final DateTime compiledDate = new DateTime(BuildConfig.TIMESTAMP);

        // The format resource takes two arguments in this order: the version name, then the
        // formatted build time.
        tvAstrologyVersionInfo.setText(Html.fromHtml(String.format(getString(R.string.html_about_app_version_info), version, AstroDates.formatTime(compiledDate))));
        // Only e-mail addresses are linked in the version text.
        Linkify.addLinks(tvAstrologyVersionInfo, Linkify.EMAIL_ADDRESSES);

        tvUsedToolsLicenceInfo.setText(Html.fromHtml(getString(R.string.html_about_used_tools_licence_info)));
        Linkify.addLinks(tvUsedToolsLicenceInfo, Linkify.ALL);
        tvUsedToolsLicenceInfo.setMovementMethod(LinkMovementMethod.getInstance());

        tvAstrologyHint.setText(Html.fromHtml(getString(R.string.html_about_astrology_hint)));
        Linkify.addLinks(tvAstrologyHint, Linkify.ALL);
        tvAstrologyHint.setMovementMethod(LinkMovementMethod.getInstance());

        tvDisclaimerInfo.setText(Html.fromHtml(getString(R.string.html_about_disclaimer)));
        Linkify.addLinks(tvDisclaimerInfo, Linkify.ALL);
        tvDisclaimerInfo.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onDestroy() {

        // resumeAds destroys the banner, as in the other activities.
        adView.resumeAds();

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returning true marks the up press as handled; any other item goes to the superclass.
        if (item.getItemId() == android.R.id.home) {

            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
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
