/*
 * Receives a time picked in TimePickerFragment, with the hour as 0 to 23.
 */
package app.dialogs;

public interface OnTimeSelectedListener {
    void onTimeSelected(int hour, int minute);
}
