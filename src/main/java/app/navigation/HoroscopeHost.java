package app.navigation;

import android.view.View;

import app.ads.BillingService;

import app.contacts.Contact;

/**
 * Services the host offers its pages: subscription, callbacks, chart, contacts, billing.
 */
public interface HoroscopeHost {
    void startSubscription(String productId);
    void registerListener(ChartDataListener cdl);

    Contact getCurrentUser();

    void startAddContactActivity(View view);

    boolean isDataLoaded();

    BillingService getBilling();
}
