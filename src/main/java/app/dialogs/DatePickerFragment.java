/*
 * Shows a spinner-style date picker in an alert dialog and reports the chosen date to the host
 * activity, which onAttach takes as the listener. onCreateDialog seeds the picker from a Joda
 * DateTime passed under "DATE", or from the current time. The OK button reads the picker and
 * passes the date on through onDateSet.
 */
package app.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dorvelor.astrologyapp.R;

import org.joda.time.DateTime;


import androidx.appcompat.view.ContextThemeWrapper;

/**
 * Allows user to change the date
 */
public class DatePickerFragment extends DialogFragment
        implements DatePickerDialog.OnDateSetListener {

    public OnDateSelectedListener listener;
    public int year;
    /**
     * Uses the picker's convention of 0 to 11, unlike the 1-based month sent to the listener.
     */
    public int month;
    public int day;

    /**
     * Reads the picker itself, not the fields. Clearing focus first commits a value still being
     * typed into a spinner.
     */
    private void onPositiveClick(DatePicker dp, DialogInterface dialog, int which) {
        dp.clearFocus();
        onDateSet(null, dp.getYear(), dp.getMonth(), dp.getDayOfMonth());
    }

    private void onDateChanged(DatePicker dp, int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface fails here with a ClassCastException
            // that names it.
            listener = (OnDateSelectedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnDateSelectedListener");
        }
    }



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = this.getArguments();
        DateTime dateTime = null;

        if (bundle != null) {
            dateTime = (DateTime) bundle.getSerializable("DATE");
        }

        if (dateTime != null) {
            year = dateTime.getYear();
            // Joda months run 1 to 12 and the picker's run 0 to 11, so March (3) is stored as 2.
            month = dateTime.getMonthOfYear() - 1;
            day = dateTime.getDayOfMonth();

        } else {
            dateTime = DateTime.now();
            year = dateTime.getYear();
            month = dateTime.getMonthOfYear() - 1;
            day = dateTime.getDayOfMonth();
        }

        ContextThemeWrapper themedContext = new ContextThemeWrapper(this.getActivity(), R.style.Theme_AppCompat_DayNight);

        final LayoutInflater inflater = LayoutInflater.from(themedContext);
        final View dialogView = inflater.inflate(R.layout.dialog_date_main, null);
        final DatePicker dp = dialogView.findViewById(R.id.dialog_date_datePicker);
        dp.setSpinnersShown(true);
        dp.setCalendarViewShown(false);
        dp.init(year, month, day, this::onDateChanged);

        // Cancel has no handler, so closing the dialog that way sends nothing to the listener.
        return new AlertDialog.Builder(themedContext)
                .setView(dialogView)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onPositiveClick(dp, dialog, which))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Adds the one back, so a picked March arrives as 2 and is sent as 3. The day comes first
        // and the year last.
        listener.onDateSelected(day, month + 1, year);
    }
}
