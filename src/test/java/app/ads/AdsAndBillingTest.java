/*
 * Robolectric tests of the About screen's ads, billing, review prompt and night-mode helpers. Most
 * checks read the activity's ad view fields or keys in the default shared preferences. The billing
 * tests drive InAppUpgradesBilling directly with connect, launchPurchaseFlow and
 * onPurchasesUpdated instead of going through the store UI.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import androidx.appcompat.app.AppCompatDelegate;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.dorvelor.astrologyapp.gui.AboutActivity;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdsAndBillingTest {

    /**
     * Every preference key the tests assert on is read from this one default preferences file.
     */
    private static SharedPreferences prefs(AboutActivity activity) {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @Test
    public void unpaidShowsNoAdAndCountsStarts() {
        // A fresh, unpaid start has no banner child, no interstitial object and purchased false.
        AboutActivity first = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(0, first.adView.adView.getChildCount());
        assertNull(first.adView.interstitialAd);
        assertFalse(first.adView.purchased);
        // After a second activity start, the test expects the stored interstitial counter to read
        // 3.
        Robolectric.buildActivity(AboutActivity.class).setup();
        assertEquals(3, prefs(first).getInt("pref_key_interstitial_show_cur", 0));
    }

    @Test
    public void connectingBillingResetsBothEntitlements() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Both flags are first stored true, so the later asserts can show that connecting clears
        // them.
        prefs(activity).edit().putBoolean("pref_key_purchased_version", true).putBoolean("pref_key_pur_daily_horoscope_sub", true).commit();

        InAppUpgradesBilling billing = new InAppUpgradesBilling(activity, activity.adView);
        // No looper idling follows connect, so its effects must be visible right after the call
        // returns.
        billing.connect();

        assertTrue(billing.isConnected());
        // The default of true in getBoolean means the assert passes only if false was actually
        // stored.
        assertFalse(prefs(activity).getBoolean("pref_key_purchased_version", true));
        assertFalse(prefs(activity).getBoolean("pref_key_pur_daily_horoscope_sub", true));
        // the store describes the subscription, but the purchase flow never completes
        assertEquals("daily_horoscope_sub", billing.getPurchases().get(0).getProductId());
        // Launching the flow with the first offer of the first product must leave the subscription
        // flag false.
        billing.launchPurchaseFlow(activity, billing.getPurchases().get(0), billing.getPurchases().get(0).getSubscriptionOfferDetails().get(0));
        assertFalse(prefs(activity).getBoolean("pref_key_pur_daily_horoscope_sub", true));
    }

    @Test
    public void removeAdsPurchaseHidesTheBanner() throws Exception {
        ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).setup();
        AboutActivity activity = controller.get();
        InAppUpgradesBilling billing = new InAppUpgradesBilling(activity, activity.adView);
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        // A purchase whose JSON carries purchaseState 2 must leave the remove-ads flag false. The
        // purchase below, with state 1, must set it.
        Purchase pending = new Purchase("{\"productIds\":[\"remove_ads\"],\"purchaseState\":2,\"purchaseToken\":\"t0\"}", "");
        billing.onPurchasesUpdated(ok, Collections.singletonList(pending));
        assertFalse(prefs(activity).getBoolean("pref_key_purchased_version", false));

        Purchase bought = new Purchase("{\"productIds\":[\"remove_ads\"],\"purchaseState\":1,\"purchaseToken\":\"t1\"}", "");
        billing.onPurchasesUpdated(ok, Collections.singletonList(bought));
        assertTrue(prefs(activity).getBoolean("pref_key_purchased_version", false));

        // The banner is checked only after a pause and resume cycle of the same activity.
        controller.pause().resume();
        assertEquals(View.GONE, activity.adView.adView.getVisibility());
        // A newly built activity reads the stored purchase, so its ad view starts with purchased
        // true.
        assertTrue(Robolectric.buildActivity(AboutActivity.class).setup().get().adView.purchased);
    }

    @Test
    public void reviewIsRequestedOnlyWhenConditionsAreMet() {
        // All three wrappers share this activity's stored counters. Only the second of the four
        // integer limits changes between the first two calls, and the comments below tie that
        // limit to the number of starts.
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // first start: day 0, start 1
        assertFalse(new RateThisAppWrapper(activity, 10, 10, 10, 10).requestReviewIfEligible(true));
        // second start reaches a limit of two starts
        assertTrue(new RateThisAppWrapper(activity, 10, 2, 10, 10).requestReviewIfEligible(true));
        // without the condition check it always asks
        assertTrue(new RateThisAppWrapper(activity, 10, 10, 10, 10).requestReviewIfEligible(false));
    }

    @Test
    public void nightModeFollowsTheSwitches() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The two booleans pick the mode: false and true give night, true and false follow the
        // system, and false and false give day.
        NightModeUtils.updateNightMode(activity, false, true);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        NightModeUtils.updateNightMode(activity, true, false);
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
        NightModeUtils.updateNightMode(activity, false, false);
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }
}
