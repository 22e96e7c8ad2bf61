package com.dorvelor.astrologyapp;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.preference.PreferenceManager;

import app.ads.AndroidLogger;
import app.ads.AstroDates;

import app.contacts.DatabaseAdapter;

import com.google.android.gms.ads.MobileAds;
import com.dorvelor.astrologyapp.receiver.AstrologyWakeUpReceiver;

import java.util.Calendar;
import java.util.Locale;

import logging.Logger;

/**
 * Class with some methods needed in multiple instances
 *
 */
public class AstrologyApplication extends Application {

    /**
     * Tag passed to every logger call from this class, so it follows the class name through
     * renames.
     */
    public static final String logTag = AstrologyApplication.class.getSimpleName();
    /**
     * Only assigned in onCreate; initAstrology uses it, so it must not run before onCreate sets
     * it.
     */
    public Logger logger;

    /**
     * Returns the currently set app language
     *
     * @param context Context for database, shared preferences etc.
     * @return The app language ("en", "de", "es")
     */
    public static String getAppLanguage(Context context) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to the resource default when the language was never stored.
        return prefs.getString(context.getString(R.string.pref_key_app_language), context.getString(R.string.pref_app_language_default));
    }

    /**
     * Schedules or cancels the notification, depending on the preferences.
     * The notification time stored in the preferences is used as planned notification time.
     *
     * @param context Context for database, shared preferences etc.
     */
    public static void scheduleNotification(Context context) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Check if the user wants notifications
        boolean showNotification = prefs.getBoolean(context.getString(R.string.pref_key_notification), context.getResources().getBoolean(R.bool.pref_notification));
        // A fresh receiver instance per call; scheduling and cancelling use the same flag and id
        // (true, 0), so cancel reaches what schedule set.
        AstrologyWakeUpReceiver mWakeUpReceiver = new AstrologyWakeUpReceiver();

        if (showNotification) {

            // Get the set notification time
            int defaultNotificationTime = context.getResources().getInteger(R.integer.pref_notification_time);     // Some default value

            try {
                // A value stored under this key with another type throws ClassCastException; the
                // resource default is then kept.
                defaultNotificationTime = prefs.getInt(context.getString(R.string.pref_key_notification_time), defaultNotificationTime);
            } catch (ClassCastException e) {

                // Keep the default time
            }

            // Create calendar object to be used as alarm activation time
            Calendar cal = Calendar.getInstance();
            // The stored time is one packed int that AstroDates splits into hours and minutes;
            // seconds and the date stay as the current ones.
            cal.set(Calendar.HOUR_OF_DAY,  AstroDates.getHours(defaultNotificationTime));
            cal.set(Calendar.MINUTE, AstroDates.getMinutes(defaultNotificationTime));

            // Set alarm
            mWakeUpReceiver.scheduleAlarm(context, cal, true, 0);
        } else {

            // Remove all pending alarms
            mWakeUpReceiver.cancelAlarm(context, true, 0);
        }
    }

    /**
     * Schedules the notification as the first person's notification choice, just stored, says.
     *
     * @param context Context for database, shared preferences etc.
     */
    public static void onFirstUserAdded(Context context) {
        scheduleNotification(context);
    }

    /**
     * Stores the app language in the shared preferences. "en" is used as default.
     *
     * @param context Context for database, shared preferences etc.
     * @param language Language to be set
     */
    public static void setAppLanguage(Context context, String language) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = prefs.edit();

        // Only "en", "es" and "de" are stored; any other code, including an empty one, is stored
        // as "en". A null language throws here.
        if (language.compareTo("en") == 0) {
            edit.putString(context.getString(R.string.pref_key_app_language), "en");
        }
        else if (language.compareTo("es") == 0) {
            edit.putString(context.getString(R.string.pref_key_app_language), "es");
        }
        else if (language.compareTo("de") == 0) {
            edit.putString(context.getString(R.string.pref_key_app_language), "de");
        }
        else {
            edit.putString(context.getString(R.string.pref_key_app_language), "en");
        }

        // Save preferences
        edit.apply();
    }

    /**
     * Initialisation of the app on start.
     */
    public final void initAstrology() {

        // This editor is applied only on the new-version path; nothing else is written through it.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor edit = prefs.edit();

        // Set the language of the app to the device language
        setAppLanguage(getApplicationContext(), Locale.getDefault().getLanguage());

        DatabaseAdapter mDatabaseAdapter = new DatabaseAdapter(getApplicationContext());
        mDatabaseAdapter.open();


        // Set current date and default user in the shared preferences of the app
        SharedPreferences runtimeData = getSharedPreferences("runtime_data", MODE_PRIVATE);
        SharedPreferences.Editor editor = runtimeData.edit();

        editor.putInt("CURRENT_DAY", Calendar.getInstance().get(Calendar.DAY_OF_MONTH));    // 1 -> 31
        // Calendar.MONTH is zero-based, so January is stored as 1.
        editor.putInt("CURRENT_MONTH", Calendar.getInstance().get(Calendar.MONTH) + 1);      // 0 -> 11 -> +1
        editor.putInt("CURRENT_YEAR", Calendar.getInstance().get(Calendar.YEAR));            // YYYY  standard value

        // Check if a default user exists in the database
        Cursor c = mDatabaseAdapter.fetchDefaultUser();
        // A null cursor or an empty result both count as "no default user".
        if ( (c != null) && (c.moveToFirst()) ) {

            // Default user exists, store the user id in the shared preferences
            editor.putLong("_id", c.getInt(c.getColumnIndex("_id")));
        }
        else {

            // No default user exists (= first start of this app),
            // Schedule notification
            logger.log(Logger.LogLevel.Debug, logTag, "astrologyInitCode()", "First start of this app.");

            // Scheduling here only on first start puts the default notification in place before
            // the user opens the settings.
            scheduleNotification(getApplicationContext());
        }

        // Check if a new version of the app was installed. If yes, set a flag to show the "what's new" dialog.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int currentVersion = packageInfo.versionCode;

            // -1 marks "no version stored yet" and tells a fresh install apart from an update.
            int lastVersion = -1;
            try {
                lastVersion = runtimeData.getInt("VERSION", -1);
            } catch (ClassCastException e) {
                logger.log(Logger.LogLevel.Debug, logTag, "astrologyInitCode()", "ClassCastException", e);
            }

            if (lastVersion == currentVersion)
                logger.log(Logger.LogLevel.Debug, logTag, "astrologyInitCode()", "This is not a new version, continue startup!");
            else {
                logger.log(Logger.LogLevel.Debug, logTag, "astrologyInitCode()", "New version!");
                // On a fresh install the first-start flag is set and the "what's new" dialog is
                // skipped; only updates set it.
                if (lastVersion == -1) {
                    editor.putBoolean("FIRST_START_OF_THE_APP", true);
                } else {
                    edit.putBoolean(getString(R.string.pref_key_whats_new_dialog), true);
                }
                // Set permanently new version
                edit.apply();

                // Written through the runtime editor, so it is saved only when that editor is
                // applied below.
                editor.putInt("VERSION", currentVersion);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Should never happen
            logger.log(Logger.LogLevel.Error, logTag, "astrologyInitCode()", "Should never Happen, package name not found", e);
        }

        // Applies the date, the user id and the version together.
        editor.apply();

        // Close database
        if (c != null) c.close();
        mDatabaseAdapter.close();
    }


    @Override
    public void onCreate() {

        super.onCreate();

        // Must come before initAstrology, which logs through this logger.
        logger = AndroidLogger.getInstance();

        // Startup code for this application
        logger.log(Logger.LogLevel.Debug, logTag, "onCreate()", "DorveLor astrology App initialisation");

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this);

        // Initialize app
        initAstrology();
    }



}
