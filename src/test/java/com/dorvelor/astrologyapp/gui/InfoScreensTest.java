package com.dorvelor.astrologyapp.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import com.dorvelor.astrologyapp.R;
import com.dorvelor.astrologyapp.gui.upgrades.UpgradesActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutShowsItsTextsWithVersion() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(text(about, R.id.tvAstrologyVersionInfo).startsWith("Version 1.0, built "));
        assertTrue(text(about, R.id.tv_disclaimer).contains("entertainment"));
    }

    @Test
    public void privacyShowsItsTextsAndConsentIsUnavailable() {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        assertTrue(text(privacy, R.id.tvPrivacyShort).contains("stay on this device"));
        ((Button) privacy.findViewById(R.id.btn_change_consent)).performClick();
        // The consent key is still absent after the click, so pressing the button stores nothing.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(privacy).contains("pref_key_per_ads_consent"));
    }

    @Test
    public void upgradesOffersBothProductsAndBuyingNeverCompletes() {
        UpgradesActivity upgrades = Robolectric.buildActivity(UpgradesActivity.class).setup().get();
        Button removeAds = upgrades.findViewById(R.id.btn_remove_ads);
        Button daily = upgrades.findViewById(R.id.btn_daily_horoscope_sub);
        assertTrue(removeAds.isEnabled() && daily.isEnabled());
        // The remove-ads product is set up with the id "remove_ads".
        assertEquals("remove_ads", upgrades.removeAds.getProductId());
        removeAds.performClick();
        daily.performClick();
        // Both purchase flags stay false after both buttons are clicked.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(upgrades).getBoolean("pref_key_purchased_version", false));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(upgrades).getBoolean("pref_key_pur_daily_horoscope_sub", false));
    }

    @Test
    public void detailAndBackgroundScreensShowTheirTexts() {
        // HEADLINE becomes the toolbar title, HTML_TEXT is rendered as text, and the SYMBOL
        // drawable makes the first image visible.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailInfoActivity.class)
                .putExtra("HEADLINE", "Sun in Aries").putExtra("HTML_TEXT", "<b>Bold</b> start").putExtra("SYMBOL", R.drawable.ic_01_aries_zodiac_sign);
        DetailInfoActivity detail = Robolectric.buildActivity(DetailInfoActivity.class, intent).setup().get();
        ViewGroup flow = detail.findViewById(R.id.html_description);
        String shown = ((TextView) flow.getChildAt(flow.getChildCount() - 1)).getText().toString();
        assertTrue(shown.startsWith("Bold start"));
        assertTrue(shown.contains(detail.getString(R.string.txt_copyright_notice)));
        assertEquals("Sun in Aries", ((Toolbar) detail.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(View.VISIBLE, flow.findViewById(R.id.iv_html_image1).getVisibility());

        AstrologyBackgroundActivity background = Robolectric.buildActivity(AstrologyBackgroundActivity.class).setup().get();
        assertTrue(text(background, R.id.tvAboutAstrology).startsWith("Astrology reads"));
    }
}
