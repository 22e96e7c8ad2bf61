/*
 * Preference that stores a notification time as a single int and shows it in its summary as a
 * clock time in the device's format. The constructor seeds the in-memory time from the default
 * shared preferences under the notification-time key, falling back to an integer resource.
 * onGetDefaultValue and onSetInitialValue then route the initial value through saveTime, which
 * sets the field, persists it and refreshes the summary. The dialog uses the pref_dialog_time
 * layout.
 */
package com.dorvelor.astrologyapp.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;

import androidx.preference.DialogPreference;
import androidx.preference.PreferenceManager;

import app.ads.AstroDates;

import com.dorvelor.astrologyapp.R;

import java.util.Calendar;
import java.util.Date;

public class TimeDialogPreference extends DialogPreference {
    public static final String TAG = TimeDialogPreference.class.getSimpleName();
    public static final String DIALOG_TAG = TAG;

    public final int layoutResId;
    /**
     * Encoded time; AstroDates.getHours and getMinutes unpack the hour and minute from it.
     */
    public int time;

    public TimeDialogPreference(Context context) {
        this(context, null);
    }

    public TimeDialogPreference(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.dialogPreferenceStyle);
    }

    public TimeDialogPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        layoutResId = R.layout.pref_dialog_time;

        setPositiveButtonText(android.R.string.ok);
        setNegativeButtonText(android.R.string.cancel);

        // Read straight from preferences so the summary is right even before onSetInitialValue
        // runs.
        time = PreferenceManager.getDefaultSharedPreferences(context).getInt(context.getString(R.string.pref_key_notification_time),
                context.getResources().getInteger(R.integer.pref_notification_time));
    }

    @Override
    public int getDialogLayoutResource() {
        return layoutResId;
    }

    public int getTime() {
        return time;
    }

    @Override
    public CharSequence getSummary() {
        // Only hour and minute are set; the date stays today, which does not matter because only
        // the time is formatted, following the device's 12- or 24-hour setting.
        Calendar mCalendar = Calendar.getInstance();

        int h = AstroDates.getHours(time);
        int m = AstroDates.getMinutes(time);

        mCalendar.set(Calendar.HOUR_OF_DAY, h);
        mCalendar.set(Calendar.MINUTE, m);

        return DateFormat.getTimeFormat(getContext()).format(new Date(mCalendar.getTimeInMillis()));
    }

    public void saveTime(int time) {
        Log.d(TAG, "Save new time: " + time);
        this.time = time;
        // persistInt writes under this preference's key, and only when the preference is
        // persistent.
        persistInt(time);
        setSummary(getSummary());
    }

    @Override
    public Object onGetDefaultValue(TypedArray a, int index) {
        // A default missing from XML falls back to the time already read from preferences.
        return a.getInt(index, time);
    }

    @Override
    public void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        Log.d(TAG, "Restore persisted initial value: " + restorePersistedValue);
        Log.d(TAG, "Restore: " + (restorePersistedValue ? getPersistedInt(time) : (int) defaultValue));

        // Either branch goes through saveTime, so at startup the value is persisted and the
        // summary refreshed.
        saveTime(restorePersistedValue ? getPersistedInt(time) : (int) defaultValue);
    }
}
