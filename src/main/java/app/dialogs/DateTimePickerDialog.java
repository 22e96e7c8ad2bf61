/*
 * Shows a date spinner, a time picker and a checkbox in one alert dialog and reports the chosen
 * date and time to the host activity. onCreateDialog seeds the fields from a Joda DateTime under
 * "DATE", or from now, and reads "PRESERVE_TIME". The pickers' change callbacks keep the fields
 * current, and OK sends them on through onDateSet and onTimeSet. The checkbox shows or hides the
 * time picker. Unless preserveTime is set, hiding it also resets the time to midnight.
 */
package app.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dorvelor.astrologyapp.R;

import org.joda.time.DateTime;


import androidx.appcompat.view.ContextThemeWrapper;

/**
 * Allows user to change the date and time
 */
public class DateTimePickerDialog extends DialogFragment implements TimePickerDialog.OnTimeSetListener,
        DatePickerDialog.OnDateSetListener {

    public OnDateTimeSelectedListener listener;
    /**
     * Read from the arguments in onCreateDialog; Bundle.getBoolean gives false when the key is
     * absent.
     */
    public boolean preserveTime;
    public int year;
    /**
     * Runs 0 to 11 as in DatePicker; the listener receives it plus one.
     */
    public int month;
    public int day;
    /**
     * Runs 0 to 23 whatever the picker's display mode.
     */
    public int hour;
    public int minute;

    private void onCheckBoxClicked(CheckBox cb, TimePicker tp, View view) {
        if (cb.isChecked()) {
            tp.setVisibility(View.VISIBLE);
        } else {
            tp.setVisibility(View.GONE);
            // Without preserveTime the hidden time becomes midnight, so 14:35 turns into 0:00, and
            // the picker shows 0:00 if the box is checked again.
            if (!preserveTime) {
                this.hour = 0;
                this.minute = 0;
                tp.setCurrentHour(this.hour);
                tp.setCurrentMinute(this.minute);
            }
        }
    }

    private void onDateChanged(DatePicker dp, int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    private void onTimeChanged(TimePicker tp, int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    /**
     * Both setters call the listener, so one OK press yields two onDateTimeSelected calls with the
     * same values. The values come from the fields that the change callbacks keep current.
     */
    private void onOkClicked(DatePicker dp, TimePicker tp, DialogInterface dialog, int which) {
        dp.clearFocus();
        tp.clearFocus();
        onDateSet(dp, this.year, this.month, this.day);
        onTimeSet(tp, this.hour, this.minute);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host without this interface fails with a ClassCastException that names it.
            listener = (OnDateTimeSelectedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnDateTimeSelectedListener");
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        // Sends the stored hour and minute with the new date. The month is shifted to 1-based, so
        // picker month 0 becomes 1.
        listener.onDateTimeSelected(day, month + 1, year, this.hour, this.minute);
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
        // Pairs the new time with the stored date.
        listener.onDateTimeSelected(day, month + 1, year, hour, minute);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = this.getArguments();

        ContextThemeWrapper themedContext = new ContextThemeWrapper(this.getActivity(), R.style.Theme_AppCompat_DayNight);
        final LayoutInflater inflater = LayoutInflater.from(themedContext);
        final View dialogView = inflater.inflate(R.layout.dialog_date, null);

        DatePicker dp = dialogView.findViewById(R.id.dialog_date_datePicker);
        dp.setSpinnersShown(true);
        dp.setCalendarViewShown(false);

        TimePicker tp = dialogView.findViewById(R.id.dialog_date_timePicker);

        CheckBox cb = dialogView.findViewById(R.id.bn_timeInput);
        cb.setOnClickListener(view -> onCheckBoxClicked(cb, tp, view));

        DateTime dateTime = null;

        if (bundle != null) {
            dateTime = (DateTime) bundle.getSerializable("DATE");
            preserveTime = bundle.getBoolean("PRESERVE_TIME");
        }

        if (dateTime != null) {
            this.year = dateTime.getYear();
            // Joda months are 1-based and the picker's are 0-based, so December (12) is stored as
            // 11.
            this.month = dateTime.getMonthOfYear() - 1;
            this.day = dateTime.getDayOfMonth();
            this.hour = dateTime.getHourOfDay();
            this.minute = dateTime.getMinuteOfHour();
        } else {
            dateTime = DateTime.now();
            this.year = dateTime.getYear();
            this.month = dateTime.getMonthOfYear() - 1;
            this.day = dateTime.getDayOfMonth();
            this.hour = dateTime.getHourOfDay();
            this.minute = dateTime.getMinuteOfHour();
        }

        dp.init(this.year, this.month, this.day, this::onDateChanged);

        tp.setCurrentHour(this.hour);
        tp.setCurrentMinute(this.minute);
        // Follows the device's 12/24-hour setting; this changes only the display, not the stored
        // values.
        tp.setIs24HourView(DateFormat.is24HourFormat(this.getActivity()));
        tp.setOnTimeChangedListener(this::onTimeChanged);

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(themedContext);
        alertBuilder.setView(dialogView);
        alertBuilder.setPositiveButton(android.R.string.ok, (dialog, which) -> onOkClicked(dp, tp, dialog, which));
        // Cancel has no handler, so nothing reaches the listener.
        alertBuilder.setNegativeButton(android.R.string.cancel, null);

        return alertBuilder.create();
    }
}
