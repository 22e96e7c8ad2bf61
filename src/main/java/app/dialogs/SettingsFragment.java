/*
 * Shows the app's preferences from the settings XML resource. It reschedules the notification
 * whenever the notification preference or the notification time preference changes.
 * TimeDialogPreference entries open its own TimePreferenceDialog, and other preference dialogs are
 * left to the base class.
 */
package app.dialogs;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.dorvelor.astrologyapp.AstrologyApplication;
import com.dorvelor.astrologyapp.R;
import com.dorvelor.astrologyapp.gui.TimeDialogPreference;

public class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static final String TAG = SettingsFragment.class.getSimpleName();

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d(TAG, "unregister sharedpreferencelistener");
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d(TAG, "register sharedpreferencelistener");
        // Registration happens here and is undone in onDestroy, so preference changes reach this fragment
        // only between those two calls.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Log.d(TAG, "shared preference with key " + key + " has changed");

        // compareTo returning 0 means the strings are equal; changes to any other key are only
        // logged.
        if (key.compareTo(getString(R.string.pref_key_notification)) == 0 || key.compareTo(getString(R.string.pref_key_notification_time)) == 0) {
            Log.d(TAG, "set alarmManager with new settings");
            AstrologyApplication.scheduleNotification(getContext());
        }

    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // the time dialog must not be shown more than once
        FragmentManager fragmentManager = getParentFragmentManager();
        // Finds the TimePreferenceDialog shown below, which is added under this same tag. The
        // check runs before the type test, so while that dialog is up no other preference dialog
        // opens either.
        Fragment prev = fragmentManager.findFragmentByTag(TimeDialogPreference.DIALOG_TAG);
        if (prev != null) {
            // already shown
            return;
        }

        if (preference instanceof TimeDialogPreference) {

            Log.d(TAG, "starting TimeDialogPreference with key: " + preference.getKey());

            // The key travels in the dialog's arguments rather than as a direct reference to the
            // preference.
            TimePreferenceDialog dialog = TimePreferenceDialog.newInstance(preference.getKey());
            // PreferenceDialogFragmentCompat resolves getPreference through its target fragment,
            // so the target must be set before show.
            dialog.setTargetFragment(this, 0);
            dialog.show(getParentFragmentManager(), TimeDialogPreference.DIALOG_TAG);

        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.settings, rootKey);
    }
}
