/*
 * Receives a picked date; DatePickerFragment passes months as 1 to 12.
 */
package app.dialogs;

public interface OnDateSelectedListener {
    void onDateSelected(int day, int month, int year);
}
