/*
 * Runs ads for one activity with the Google Mobile Ads SDK. The constructor reads the purchase
 * flag and the consent preferences, and places an adaptive banner in the given container. It then
 * advances two launch counters: one decides whether an interstitial is due, the other whether the
 * consent dialog is unlocked. Next it asks the consent SDK for the current status, and it loads
 * ads unless the app is purchased. The stored personalized-ads preference is shared state: the
 * consent update callback and the consent form both rewrite it and call loadAds again with the new
 * value.
 */
package app.ads;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.android.billingclient.api.Purchase;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.dorvelor.astrologyapp.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdsManager implements BillingService.BillingListener {
    public static final String TAG = AdsManager.class.getSimpleName();
    /**
     * In-memory copy of the purchased preference; reread in onResume and in the banner's load
     * callback, and set true by removeAds.
     */
    public boolean purchased;

    public final Activity activity;

    public final AdView adView;
    public ConsentForm consentForm;

    public InterstitialAd interstitialAd;
    public String interstitialUnitId;
    /**
     * True when the launch counter says an interstitial is due; cleared once one is shown or when
     * ads are hidden.
     */
    public boolean showInterstitial;
    /**
     * Whether the consent dialog is unlocked; once true it is stored, and the unlock counter stops
     * advancing on later launches.
     */
    public boolean consentNeeded;

    public AdsManager(Activity activity, FrameLayout adContainer, String adElementId, String interstitialElementId) {
        this.activity = activity;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // Each preference falls back to its resource default when nothing is stored yet.
        purchased = preferences.getBoolean(activity.getString(R.string.pref_key_purchased_version), activity.getResources().getBoolean(R.bool.pref_purchesed_version));
        // Only used for the first loadAds call at the end of the constructor; the asynchronous
        // consent update may change the stored value later.
        boolean personalizedAds = preferences.getBoolean(activity.getString(R.string.pref_key_per_ads_consent), activity.getResources().getBoolean(R.bool.pref_per_ads_constent));

        adView = new AdView(activity);
        adContainer.addView(adView);
        adView.setAdSize(buildAdSize(activity));
        adView.setAdUnitId(adElementId);

        SharedPreferences.Editor editor = preferences.edit();
        // Interstitials are considered only with a unit id and an unpurchased app; otherwise
        // showInterstitial stays false and interstitialUnitId stays null.
        if (interstitialElementId != null && !purchased) {
            Log.d(TAG, "interstitial ad activated");
            interstitialUnitId = interstitialElementId;
            int divider = preferences.getInt(activity.getString(R.string.pref_key_interstitial_show_divider), activity.getResources().getInteger(R.integer.pref_interstitial_show_divider));
            int cur = preferences.getInt(activity.getString(R.string.pref_key_interstitial_show_cur), activity.getResources().getInteger(R.integer.pref_interstitial_show_cur));
            Log.d(TAG, "show Interstitial count: " + cur + " from:" + divider);
            // Integer division, so with a divider of 3 a count of 0, 1 or 2 gives false and 3 or
            // more gives true; the divider must not be zero. After a show the counter is reset to
            // 1, so with divider 3 the next interstitial is due on the third launch after that.
            showInterstitial = (cur / divider) >= 1;
            editor.putInt(activity.getString(R.string.pref_key_interstitial_show_cur), cur + 1);
            editor.apply();
        }

        // the consent dialog is only unlocked after enough starts
        consentNeeded = preferences.getBoolean(activity.getString(R.string.pref_key_consent_dialog_unlocked), activity.getResources().getBoolean(R.bool.pref_consent_dialog_unlocked));
        // Same integer-division rule as the interstitial counter; the unlocked flag is written
        // back, so after the first true result this block is skipped on later launches.
        if (!consentNeeded) {
            int divider = preferences.getInt(activity.getString(R.string.pref_key_consent_dialog_unlocked_divider), activity.getResources().getInteger(R.integer.pref_consent_dialog_unlocked_divider));
            int cur = preferences.getInt(activity.getString(R.string.pref_key_consent_dialog_unlocked_cur), activity.getResources().getInteger(R.integer.pref_consent_dialog_unlocked_cur));
            consentNeeded = (cur / divider) >= 1;
            editor.putBoolean(activity.getString(R.string.pref_key_consent_dialog_unlocked), consentNeeded);
            editor.putInt(activity.getString(R.string.pref_key_consent_dialog_unlocked_cur), cur + 1);
            editor.apply();
        }

        String[] publisherIds = {activity.getString(R.string.id_publisher_id)};
        ConsentInformation consentInformation = ConsentInformation.getInstance(activity);
        // The request is asynchronous, so the loadAds call at the end of the constructor normally
        // runs first with the stored preference; the callback reloads only when the status differs
        // from it.
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                Log.d(TAG, "consentInfo, update: " + consentStatus.toString());
                // True for users in the EEA or of unknown location; for everyone else the stored
                // value is forced to personalized below.
                boolean required = ConsentInformation.getInstance(AdsManager.this.activity).isRequestLocationInEeaOrUnknown();

                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AdsManager.this.activity);
                SharedPreferences.Editor editor = preferences.edit();
                // Read again here so the comparison uses the value stored now, not the one read
                // when the constructor ran.
                boolean personalizedAds = preferences.getBoolean(activity.getString(R.string.pref_key_per_ads_consent), activity.getResources().getBoolean(R.bool.pref_per_ads_constent));
                // For example, status PERSONALIZED with a stored false reloads personalized ads; a
                // status that matches the stored value leaves the ads already requested as they
                // are.
                if (consentStatus == ConsentStatus.PERSONALIZED && !personalizedAds) {
                    Log.d(TAG, "consentInfo, has changed now -> personalized");
                    loadAds(true);
                    personalizedAds = true;
                } else if (consentStatus == ConsentStatus.NON_PERSONALIZED && personalizedAds) {
                    Log.d(TAG, "consentInfo, has changed now -> none personalized");
                    loadAds(false);
                    personalizedAds = false;
                } else if (consentStatus == ConsentStatus.UNKNOWN) {
                    Log.d(TAG, "consentInfo, is still unknown unknown");
                    boolean purchased = preferences.getBoolean(activity.getString(R.string.pref_key_purchased_version), activity.getResources().getBoolean(R.bool.pref_purchesed_version));
                    // The form appears only for EEA or unknown-location users, when the app is not
                    // purchased and after the dialog has been unlocked by enough launches.
                    if (required && !purchased && consentNeeded) {
                        // show consent form if we need to
                        showConsentForm();
                    }
                    // An unknown status is stored as personalized until the form's close callback
                    // overwrites it with the user's choice.
                    personalizedAds = true;
                }
                if (!required)
                    personalizedAds = true;

                // write personalized ads status to preferences
                Log.d(TAG, "write personalized ads status: " + personalizedAds);
                editor.putBoolean(activity.getString(R.string.pref_key_per_ads_consent), personalizedAds);
                editor.apply();
            }

            @Override
            public void onFailedToUpdateConsentInfo(String s) {
                Log.d(TAG, "consentInfo, error: " + s);
            }
        });

        // Uses the preference read at the top, not the consent SDK's answer, which may arrive
        // later.
        if (!purchased) {
            Log.d(TAG, "App is not purchased load ads");
            loadAds(personalizedAds);
        } else {
            Log.d(TAG, "App is purchased, remove ads banner");
            hideAds();
        }
    }

    public final AdSize buildAdSize(final Activity context) {
        // The screen width in dp is used as the ad width.
        Display display = context.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;

        // Width in dp, truncated: 1080 pixels at density 2.75 gives 392; the SDK then picks the
        // anchored adaptive banner height for that width in the current orientation.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    /**
     * Product details, subscriptions and connection events play no part in ads, so these callbacks
     * are empty.
     */
    @Override
    public void onInAppProductDetailsReceived(List productDetailsList) {

    }

    @Override
    public void onInAppPurchasesReceived(List purchases) {
        // The raw list is cast to Purchase; only a purchased item whose products include exactly
        // remove_ads counts, and pending items or other products are ignored.
        boolean hasRemoveAdsPurchase = false;
        if (purchases != null) {
            for (Purchase purchase : (List<Purchase>) purchases) {
                // 1 is the purchased state
                if (purchase.getPurchaseState() == 1) {
                    for (String sku : purchase.getProducts()) {
                        if (sku.compareTo("remove_ads") == 0) {
                            hasRemoveAdsPurchase = true;
                        }
                    }
                }
            }
        }
        if (hasRemoveAdsPurchase) {
            // Only the in-memory flag changes here; onResume replaces it with the stored
            // preference.
            removeAds();
        }
    }

    @Override
    public void onSubscriptionPurchasesReceived(List purchases) {

    }

    @Override
    public void onSubscriptionProductDetailsReceived(List productDetailsList) {
    }

    @Override
    public void onBillingConnected() {

    }

    @Override
    public void onBillingDisconnected() {

    }

    /**
     * Requests the interstitial ad, if it is due, and the banner ad.
     */
    public void loadAds(boolean personalizedAds) {
        // A purchased app requests nothing. The same request, with or without the non-personalized
        // extra, serves both the interstitial and the banner.
        if (!purchased) {
            Bundle extras = new Bundle();
            if (!personalizedAds) {
                Log.d(TAG, "personalized ads are not allowed, deactivate them");
                // The AdMob network extra npa set to 1 asks for non-personalized ads.
                extras.putString("npa", "1");
            }
            AdRequest adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
            if (showInterstitial) {
                // Loads asynchronously; on failure only the reference is cleared and the counter
                // is not reset, so the interstitial is still due on the next launch.
                InterstitialAd.load(activity, interstitialUnitId, adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        Log.d(TAG, "Interstitial loaded, show? " + showInterstitial);
                        // Shown as soon as it loads; then the due flag is cleared and the launch
                        // counter reset to 1, restarting the countdown.
                        interstitialAd.show(activity);
                        showInterstitial = false;
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt(activity.getString(R.string.pref_key_interstitial_show_cur), 1);
                        editor.apply();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                    }
                });
            }
            if (adView != null) {
                Log.d(TAG, "banner ad activated");
                adView.loadAd(adRequest);
                // The banner's visibility is changed only after a successful load, and only while
                // the stored purchased flag is still false, so a purchase stored in the meantime
                // keeps it hidden.
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
                        purchased = preferences.getBoolean(activity.getString(R.string.pref_key_purchased_version), activity.getResources().getBoolean(R.bool.pref_purchesed_version));
                        if (!purchased) {
                            adView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    }

    /**
     * Called when leaving the activity, pause banner ad.
     */
    public void pauseAds() {
        // Skipped once purchased, since onResume destroys the banner in that case.
        if (!purchased && adView != null) {
            adView.pause();
        }
    }

    /**
     * Destroys the banner ad unless the app is purchased.
     */
    public void resumeAds() {
        if (!purchased && adView != null) {
            adView.destroy();
        }
    }

    public void onResume() {
        // re-read the purchase state before resuming the banner
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        purchased = preferences.getBoolean(activity.getString(R.string.pref_key_purchased_version), activity.getResources().getBoolean(R.bool.pref_purchesed_version));

        // A purchase stored while the activity was in the background makes onResume destroy the
        // banner and remove it from the layout instead of resuming it.
        if (adView != null) {
            if (!purchased) {
                adView.resume();
            } else {
                Log.d(TAG, "onResume: Remove Ads Purchased, deactivate");
                adView.destroy();
                adView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the banner ad and drops the interstitial ad.
     */
    public final void hideAds() {
        // Clearing the reference and showInterstitial keeps later loadAds calls from requesting an
        // interstitial; the banner object itself is kept.
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
        if (interstitialAd != null)
            interstitialAd = null;
        showInterstitial = false;
    }

    public void removeAds() {
        // Setting purchased first turns later loadAds and pauseAds calls into no-ops.
        purchased = true;
        hideAds();
    }

    /**
     * Loads the consent form and shows it once it is loaded.
     */
    public final void showConsentForm() {
        // If the link resource is not a valid URL, the stack trace is printed and null is passed
        // to the builder.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(activity.getString(R.string.link_privacy_url));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // The form offers both the personalized and the non-personalized choice; loading is
        // asynchronous and the form is shown from onConsentFormLoaded.
        consentForm = new ConsentForm.Builder(activity, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormOpened() {
                        Log.d(TAG, "consent form displayed");
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        Log.d(TAG, "The user choosed a consent");
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
                        SharedPreferences.Editor editor = preferences.edit();
                        // Any status other than PERSONALIZED, including UNKNOWN, is stored as
                        // non-personalized.
                        boolean personalizedAds = consentStatus == ConsentStatus.PERSONALIZED;
                        editor.putBoolean(activity.getString(R.string.pref_key_per_ads_consent), personalizedAds);
                        editor.apply();
                        // show ads, depending on consent setting
                        loadAds(personalizedAds);
                    }

                    @Override
                    public void onConsentFormLoaded() {
                        Log.d(TAG, "consent form loaded");
                        // Skipped when purchased or when the activity is finishing; a
                        // BadTokenException from showing the dialog is caught and logged.
                        if (!purchased && !activity.isFinishing()) {
                            try {
                                consentForm.show();
                            } catch (WindowManager.BadTokenException e) {
                                Log.e(TAG, "very bad should never happen");
                            }
                        }
                    }

                    @Override
                    public void onConsentFormError(String s) {
                        Log.d(TAG, "consent form error: " + s);
                    }

                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        // Must come after build; the form can only be shown once the loaded callback has run.
        consentForm.load();
    }
}
