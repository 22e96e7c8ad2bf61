/*
 * Shows the upgrade buttons and connects InAppUpgradesBilling when created. The billing callbacks
 * store the first product of each kind and enable its button only when one arrived, and clicks
 * hand the stored product to the billing service. The connection is released in onDestroy.
 */
package com.dorvelor.astrologyapp.gui.upgrades;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.ads.BillingService;
import app.ads.InAppUpgradesBilling;

import com.android.billingclient.api.ProductDetails;
import com.dorvelor.astrologyapp.R;

import java.util.List;

/**
 * Offers the two upgrades the billing service knows: "remove ads" (in-app) and the daily
 * horoscope subscription. Each button starts its purchase flow once billing has described the
 * product.
 */
public class UpgradesActivity extends AppCompatActivity implements BillingService.BillingListener {

    public BillingService billing;
    public ProductDetails removeAds;
    public ProductDetails dailyHoroscope;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrades);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.title_upgrades);

        // The listeners read the product fields at click time, so they use the latest details that
        // billing delivered.
        findViewById(R.id.btn_remove_ads).setOnClickListener(v -> billing.launchSubscriptionFlow(this, removeAds));
        // The subscription purchase uses the product's first offer.
        findViewById(R.id.btn_daily_horoscope_sub).setOnClickListener(v -> billing.launchPurchaseFlow(this, dailyHoroscope, dailyHoroscope.getSubscriptionOfferDetails().get(0)));

        // the activity is the billing listener
        billing = new InAppUpgradesBilling(this, null);
        // Product details arrive after connect, through the callbacks below.
        billing.connect();
    }

    @Override
    public void onDestroy() {
        billing.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onInAppProductDetailsReceived(List productDetailsList) {
        removeAds = first(productDetailsList, R.id.btn_remove_ads);
    }

    @Override
    public void onSubscriptionProductDetailsReceived(List productDetailsList) {
        dailyHoroscope = first(productDetailsList, R.id.btn_daily_horoscope_sub);
    }

    /**
     * Takes the first product, or null for an empty list, and enables the button only when there
     * is a product; an empty list leaves it disabled.
     */
    private ProductDetails first(List productDetailsList, int buttonId) {
        ProductDetails details = productDetailsList.isEmpty() ? null : (ProductDetails) productDetailsList.get(0);
        findViewById(buttonId).setEnabled(details != null);
        return details;
    }

    /**
     * This screen needs no handling of connection state or purchase lists.
     */
    @Override
    public void onBillingConnected() {
    }

    @Override
    public void onBillingDisconnected() {
    }

    @Override
    public void onInAppPurchasesReceived(List purchases) {
    }

    @Override
    public void onSubscriptionPurchasesReceived(List purchases) {
    }
}
