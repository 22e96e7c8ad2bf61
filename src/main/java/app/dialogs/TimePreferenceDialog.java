/*
 * Edits a TimeDialogPreference as a number of minutes after midnight. onBindDialogView splits the
 * stored value into an hour and a minute for the picker. onDialogClosed joins the picker's values
 * back together and saves them only if the preference's change listener accepts the new value.
 */
package app.dialogs;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.TimePicker;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.preference.DialogPreference;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.dorvelor.astrologyapp.R;
import com.dorvelor.astrologyapp.gui.TimeDialogPreference;


public class TimePreferenceDialog extends PreferenceDialogFragmentCompat {

    public static final String TAG = TimePreferenceDialog.class.getSimpleName();
    /**
     * Bound in onBindDialogView and read in onDialogClosed, which runs after it.
     */
    public TimePicker timePicker;

    public static TimePreferenceDialog newInstance(String key) {
        final TimePreferenceDialog fragment = new TimePreferenceDialog();
        final Bundle b = new Bundle(1);
        // PreferenceDialogFragmentCompat reads the preference key from this "key" argument in
        // onCreate.
        b.putString("key", key);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            // 7:30 gives 7 * 60 + 30 = 450. getHour runs 0 to 23, so the range is 0 to 1439.
            final int minutesAfterMidnight = (timePicker.getHour() * 60)
                    + timePicker.getMinute();

            final DialogPreference pref = getPreference();
            if (pref instanceof TimeDialogPreference) {
                final TimeDialogPreference timePref = (TimeDialogPreference) pref;
                // The change listener gets the value as a String and can veto the save by
                // returning false.
                if (timePref.callChangeListener(String.valueOf(minutesAfterMidnight))) {
                    Log.d(TAG, "Save changed time with minutesAfterMidnight: " + minutesAfterMidnight);
                    timePref.saveTime(minutesAfterMidnight);
                }
            }
        }
    }

    @Override
    public void onBindDialogView(View view) {
        super.onBindDialogView(view);
        ContextThemeWrapper themedContext = new ContextThemeWrapper(this.getContext(), R.style.Theme_AppCompat_DayNight);

        timePicker = view.findViewById(R.id.edit);
        timePicker.setIs24HourView(android.text.format.DateFormat.is24HourFormat(themedContext));
        if (timePicker == null) {
            throw new IllegalStateException("Dialog view must contain a TimePicker with id 'edit'");
        }
        final Integer minutesAfterMidnight;

        DialogPreference pref = getPreference();
        // For any other preference type the picker keeps its default time.
        if (pref instanceof TimeDialogPreference) {
            minutesAfterMidnight = ((TimeDialogPreference) pref).getTime();
        } else {
            minutesAfterMidnight = null;
        }

        if (minutesAfterMidnight != null) {
            // Integer division and remainder undo the save, so 450 gives 7 and 30.
            int hours = minutesAfterMidnight / 60;
            int minutes = minutesAfterMidnight % 60;
            boolean is24hour = DateFormat.is24HourFormat(this.getContext());

            timePicker.setIs24HourView(is24hour);
            timePicker.setHour(hours);
            timePicker.setMinute(minutes);
        }
    }
}
