/*
 * Shows the platform time picker dialog and passes the chosen time to the host activity. The
 * picker is seeded from the hour and minute of a Joda DateTime under "DATE", or from the current
 * time.
 */
package app.dialogs;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import org.joda.time.DateTime;


/**
 * Allows user to change the time
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    public int hour;
    public int minute;
    /**
     * Set from the host in onAttach; a host lacking the interface fails there with a
     * ClassCastException.
     */
    public OnTimeSelectedListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (OnTimeSelectedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnDateTimeSelectedListener");
        }
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
        // The hour runs 0 to 23 even when the dialog shows AM/PM.
        listener.onTimeSelected(hour, minute);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = this.getArguments();
        DateTime dateTime = null;

        if (bundle != null) {
            dateTime = (DateTime) bundle.getSerializable("DATE");
        }

        if (dateTime != null) {
            hour = dateTime.getHourOfDay();
            minute = dateTime.getMinuteOfHour();
        } else {
            dateTime = DateTime.now();
            hour = dateTime.getHourOfDay();
            minute = dateTime.getMinuteOfHour();
        }

        // This fragment is the dialog's OnTimeSetListener, and the 12/24-hour display follows the
        // device setting. Cancel calls nothing.
        return new TimePickerDialog(this.getActivity(), this, hour, minute,
                DateFormat.is24HourFormat(this.getActivity()));
    }
}
