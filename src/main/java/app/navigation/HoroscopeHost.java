package app.navigation;

import android.view.View;

import app.ads.BillingService;

import app.contacts.Contact;

/**
 * Services the host offers its pages: title, callbacks, chart, contacts, billing.
 */
public interface HoroscopeHost {
    void showTitle(String title);
    void setCallbacks(ChartDataListener cdl);

    Contact getAstroChart();

    void startAddContactActivity(View view);

    boolean hasContacts();

    BillingService getSettings();
}
