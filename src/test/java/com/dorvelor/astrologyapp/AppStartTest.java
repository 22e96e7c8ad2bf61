/*
 * Tests the application's start and the daily alarm it keeps. The first start, which runs when
 * Robolectric creates the application, stores today's date and a first-start flag in the
 * "runtime_data" preferences and schedules a daily alarm at 08:00. A later start schedules
 * nothing, and raises the what's-new flag only when the stored version is behind. The settings
 * screen's switch cancels and restores the alarm, and its time dialog moves it. The wake-up
 * receiver posts a notification only while notifications are switched on. Helpers read the
 * shadowed alarm manager and runtime preferences, store one person, and turn trigger times into
 * calendars.
 */
package com.dorvelor.astrologyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TimePicker;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.SwitchPreferenceCompat;
import app.contacts.AstroContact;
import app.contacts.DatabaseAdapter;
import app.dialogs.SettingsFragment;
import app.dialogs.TimePreferenceDialog;
import com.dorvelor.astrologyapp.gui.SettingsActivity;
import com.dorvelor.astrologyapp.gui.TimeDialogPreference;
import com.dorvelor.astrologyapp.receiver.AstrologyWakeUpReceiver;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * The first test calls nothing and still finds the start's effects, so the start code has run
     * by the time the application is handed out here.
     */
    private final AstrologyApplication app = (AstrologyApplication) RuntimeEnvironment.getApplication();

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private SharedPreferences runtimeData() {
        // Mode 0 is Context.MODE_PRIVATE; the name must match the file the start code writes to.
        return app.getSharedPreferences("runtime_data", 0);
    }

    private void addPerson() {
        DatabaseAdapter database = new DatabaseAdapter(app).open();
        // The notification test relies on the name "Anna" appearing in the notification text.
        database.createContact(new AstroContact(0, "Anna", "", "", 1987, 4, 10, 7, 30, "Europe/Berlin",
                52.52, 13.405, -1.0, "Berlin", true, true, false, null));
        database.close();
    }

    /**
     * The calendar uses the default time zone, so hour and minute compare with the local alarm
     * time.
     */
    private static Calendar at(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    @Test
    public void firstStartStoresTodayAndSchedulesTheDefaultAlarm() {
        Calendar today = Calendar.getInstance();
        // Calendar months start at 0, so the stored one-based month is compared with MONTH + 1,
        // for example April is 3 in Calendar and 4 in the store.
        assertEquals(today.get(Calendar.DAY_OF_MONTH), runtimeData().getInt("CURRENT_DAY", 0));
        assertEquals(today.get(Calendar.MONTH) + 1, runtimeData().getInt("CURRENT_MONTH", 0));
        assertTrue(runtimeData().getBoolean("FIRST_START_OF_THE_APP", false));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        Calendar when = at(alarm.getTriggerAtMs());
        assertEquals(8, when.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, when.get(Calendar.MINUTE));
        // Besides falling at 08:00, the trigger must still lie ahead of now and repeat every day.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
    }

    @Test
    public void secondStartSetsNothingAndAnUpdateAsksForWhatsNew() {
        // A stored person and the first-start flag set to false stand for a later start;
        // cancelling the alarm left from the first start lets the next assertion see whether
        // initAstrology schedules a new one.
        addPerson();
        runtimeData().edit().putBoolean("FIRST_START_OF_THE_APP", false).commit();
        new AstrologyWakeUpReceiver().cancelAlarm(app, true, 0);
        app.initAstrology();
        assertFalse(runtimeData().getBoolean("FIRST_START_OF_THE_APP", false));
        assertNull(alarms().getNextScheduledAlarm());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pref_key_whats_new_dialog", false));

        // A stored version of 0 stands for an update from an older version; afterwards the store
        // holds version 1 and the what's-new flag is raised.
        runtimeData().edit().putInt("VERSION", 0).commit();
        app.initAstrology();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pref_key_whats_new_dialog", false));
        assertEquals(1, runtimeData().getInt("VERSION", 0));
    }

    @Test
    public void settingsCancelAndRescheduleTheAlarm() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingsFragment fragment = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.settings_container);
        SwitchPreferenceCompat notification = fragment.findPreference("pref_key_notification");
        // The switch starts on: one click turns it off and cancels the alarm, the second click
        // turns it back on.
        notification.performClick();
        assertNull(alarms().getNextScheduledAlarm());

        notification.performClick();
        TimeDialogPreference time = fragment.findPreference("pref_key_notification_time");
        // The dialog is shown through a fragment transaction; executing pending transactions makes
        // it findable by its tag straight away.
        fragment.onDisplayPreferenceDialog(time);
        activity.getSupportFragmentManager().executePendingTransactions();
        TimePreferenceDialog dialog = (TimePreferenceDialog) fragment.getParentFragmentManager().findFragmentByTag(TimeDialogPreference.DIALOG_TAG);
        TimePicker picker = dialog.timePicker;
        picker.setHour(21);
        picker.setMinute(45);
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The time is stored as minutes since midnight: 21 * 60 + 45 = 1305.
        assertEquals(21 * 60 + 45, PreferenceManager.getDefaultSharedPreferences(activity).getInt("pref_key_notification_time", 0));
        Calendar when = at(alarms().getNextScheduledAlarm().getTriggerAtMs());
        assertEquals(21, when.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, when.get(Calendar.MINUTE));
    }

    @Test
    public void dailyNotificationOpensTheAppOnlyWhenSwitchedOn() {
        addPerson();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The NOTIFICATION extra makes the receiver treat this intent as the daily notification
        // alarm.
        Intent alarm = new Intent(app, AstrologyWakeUpReceiver.class).putExtra("NOTIFICATION", true);

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_key_notification", false).commit();
        new AstrologyWakeUpReceiver().onReceive(app, alarm);
        // With the switch off, the receiver posts nothing.
        assertEquals(0, shadowOf(manager).size());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_key_notification", true).commit();
        new AstrologyWakeUpReceiver().onReceive(app, alarm);
        // With the switch on, the notification names the stored person, and its content intent
        // opens MainActivity with NOTIFICATION set to true.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertTrue(shadowOf(notification).getContentText().toString().contains("Anna"));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertTrue(open.getBooleanExtra("NOTIFICATION", false));
        assertEquals("com.dorvelor.astrologyapp.gui.main.MainActivity", open.getComponent().getClassName());
    }
}
