/*
 * Callbacks a chart page receives from its host: user and date changes, refresh, release, and a
 * request for share text.
 */
package app.navigation;

import app.contacts.Contact;

import ephemeris.EphemerisException;

public interface ChartDataListener {
    void onCurrentUserChanged(Contact contact);
    void release();
    String getShareText();
    void refresh();

    void onDateChanged(int year, int month, int day) throws EphemerisException;
}
