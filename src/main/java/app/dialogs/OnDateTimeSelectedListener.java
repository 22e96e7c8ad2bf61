/*
 * Receives a picked date and time, with months as 1 to 12.
 */
package app.dialogs;

public interface OnDateTimeSelectedListener {
    void onDateTimeSelected(int day, int month, int year, int hour, int minute);
}
