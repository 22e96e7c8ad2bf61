/*
 * Schedules, cancels and handles the app's daily broadcasts. Each alarm is a PendingIntent to this
 * receiver, identified by its request code and carrying a boolean extra. onReceive either builds
 * the notification, after checking the setting and reading the default person's first name, or
 * asks the widget provider to redraw every placed widget.
 */
package com.dorvelor.astrologyapp.receiver;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import app.contacts.Contact;
import app.contacts.DatabaseAdapter;

import com.dorvelor.astrologyapp.R;

import java.util.Calendar;

/**
 * Daily alarms: with "NOTIFICATION" true (request code 0) it posts the daily horoscope
 * notification for the default person; with false (request code 1, and the broadcasts sent after
 * a person is added or deleted) it refreshes the home-screen widget while one is active.
 */
public class AstrologyWakeUpReceiver extends BroadcastReceiver {
    public static final String EXTRA_NOTIFICATION = "NOTIFICATION";
    public static final String CHANNEL_ID = "daily_horoscope";
    /**
     * One fixed id, so each day's notification replaces the one still shown.
     */
    public static final int NOTIFICATION_ID = 1;

    /**
     * Android matches PendingIntents by request code and intent but not by extras, so
     * FLAG_UPDATE_CURRENT replaces the extra on an existing one. FLAG_IMMUTABLE stops whoever
     * holds it from changing it.
     */
    private static PendingIntent alarmIntent(Context context, boolean notification, int requestCode) {
        Intent intent = new Intent(context, AstrologyWakeUpReceiver.class).putExtra(EXTRA_NOTIFICATION, notification);
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Sets a daily alarm at the given time; a time already past today starts tomorrow.
     */
    public void scheduleAlarm(Context context, Calendar when, boolean notification, int requestCode) {
        // Works on a copy, so moving the date forward a day leaves the caller's Calendar
        // unchanged.
        Calendar first = (Calendar) when.clone();
        first.set(Calendar.SECOND, 0);
        first.set(Calendar.MILLISECOND, 0);
        // Example: asked for 08:00 at 09:30, the first alarm goes off tomorrow at 08:00; asked for
        // 08:00 at 07:00, it goes off today.
        if (first.getTimeInMillis() <= System.currentTimeMillis()) {
            first.add(Calendar.DAY_OF_MONTH, 1);
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Inexact repeating lets the system shift each delivery, so the daily time is approximate.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, first.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
                alarmIntent(context, notification, requestCode));
    }

    public void cancelAlarm(Context context, boolean notification, int requestCode) {
        // Rebuilding the PendingIntent with the same request code finds the registered one, and
        // cancelling the PendingIntent as well keeps it from being reused.
        PendingIntent pendingIntent = alarmIntent(context, notification, requestCode);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
        pendingIntent.cancel();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra counts as false and takes the widget path.
        if (intent.getBooleanExtra(EXTRA_NOTIFICATION, false)) {
            postDailyNotification(context);
        } else if (context.getSharedPreferences("runtime_data", Context.MODE_PRIVATE).getBoolean("WIDGET_ACTIVE", false)) {
            ComponentName provider = new ComponentName(context.getPackageName(), context.getPackageName() + ".gui.AstrologyWidgetProvider");
            int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(provider);
            // An explicit update broadcast carrying all current widget ids makes the provider
            // redraw each one.
            context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
        }
    }

    public void postDailyNotification(Context context) {
        // The user setting decides; when it is unset, the default comes from a boolean resource.
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.pref_key_notification),
                context.getResources().getBoolean(R.bool.pref_notification))) {
            return;
        }
        DatabaseAdapter database = new DatabaseAdapter(context).open();
        Cursor user = database.fetchDefaultUser();
        // No default person, or an empty cursor, leaves name null, and then no notification is
        // posted.
        String name = (user != null && user.moveToFirst()) ? user.getString(user.getColumnIndex(Contact.KEY_FIRST_NAME)) : null;
        // The cursor and the database are closed before anything is posted.
        if (user != null) {
            user.close();
        }
        database.close();
        if (name == null) {
            return;
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist from Android 8.0; creating an existing channel again does
        // not reset the user's settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The launch intent carries NOTIFICATION=true, marking the start as coming from the
        // notification.
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                .putExtra(EXTRA_NOTIFICATION, true)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent tap = PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Auto-cancel removes the notification once it is tapped.
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.notification_title))
                .setContentText(context.getString(R.string.notification_text, name))
                .setContentIntent(tap)
                .setAutoCancel(true)
                .build());
    }
}
