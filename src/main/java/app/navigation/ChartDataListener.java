package app.navigation;

import app.contacts.Contact;

/**
 * Callbacks for pages that react to chart, date and refresh changes.
 */
public interface ChartDataListener {
    void onChartSelected(Contact contact);
    void onReset();
    String getTitle();
    void onRefresh();

    void onDateChanged(int year, int month, int day);
}
