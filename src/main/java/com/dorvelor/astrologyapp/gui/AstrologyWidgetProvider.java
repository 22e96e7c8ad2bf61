package com.dorvelor.astrologyapp.gui;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

import app.contacts.DatabaseAdapter;
import widget.ListWidgetService;

import com.dorvelor.astrologyapp.R;
import com.dorvelor.astrologyapp.gui.main.MainActivity;
import com.dorvelor.astrologyapp.receiver.AstrologyWakeUpReceiver;

import java.util.Calendar;

/**
 * Widget provider class.
 *
 */
public class AstrologyWidgetProvider extends AppWidgetProvider {

    public static final String logTag = AstrologyWidgetProvider.class.getSimpleName();

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled

        // Remove the pending alarm scheduled when the widget was enabled
        AstrologyWakeUpReceiver mWakeUpReceiver = new AstrologyWakeUpReceiver();
        // Flag and id (false, 1) must match the scheduleAlarm call in onEnabled, or the daily
        // update alarm stays set.
        mWakeUpReceiver.cancelAlarm(context, false, 1);

        SharedPreferences runtimeData = context.getSharedPreferences("runtime_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = runtimeData.edit();

        // Set widget active status in to false
        editor.putBoolean("WIDGET_ACTIVE", false);
        editor.apply();
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created

        SharedPreferences runtimeData;
        SharedPreferences.Editor editor;
        Calendar cal;

        // Check if a default user exists in the database
        DatabaseAdapter mDatabaseAdapter = new DatabaseAdapter(context);

        // Check if default user exists
        mDatabaseAdapter.open();
        Cursor c = mDatabaseAdapter.fetchDefaultUser();

        if ((c == null) || (!c.moveToFirst())) {
            // No default user yet, let the user add one
            Intent intent = new Intent(context, AddUserActivity.class);
            // NEW_TASK is needed because this context is a receiver, not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        if (c != null) c.close();
        mDatabaseAdapter.close();

        // Schedule daily alarm to update widget
        AstrologyWakeUpReceiver mWakeUpReceiver = new AstrologyWakeUpReceiver();
        cal = Calendar.getInstance();
        // Day overflow is lenient; the 31st plus one becomes the 1st of the next month.
        cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + 1);

        // Store time to wake up device for midnight next day
        // Set any 0 to first minute of time-span day
        cal.set(Calendar.HOUR_OF_DAY, 0);
        // 00:01 of the next day, so the update runs just after the date changes.
        cal.set(Calendar.MINUTE, 1);
        cal.set(Calendar.SECOND, 0);      // Time not that important

        // Configure alarm manager
        mWakeUpReceiver.scheduleAlarm(context, cal, false, 1);

        // Save that widget is active in shared preferences
        runtimeData = context.getSharedPreferences("runtime_data", Context.MODE_PRIVATE);
        editor = runtimeData.edit();

        // Set widget active status in to true
        editor.putBoolean("WIDGET_ACTIVE", true);
        editor.apply();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast, not only update ones, triggers a refresh of all widgets below.
        super.onReceive( context, intent );

        Log.d(logTag, "onReceive: entering");

        AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        ComponentName cn = new ComponentName(context, AstrologyWidgetProvider.class);

        onUpdate(context, mgr, mgr.getAppWidgetIds(cn));
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        Log.d(logTag, "onUpdate: entering");

        // Perform this loop procedure for each App Widget that belongs to this provider
        for (int i = 0; i < appWidgetIds.length; ++i) {

            Log.d(logTag, "onUpdate: Loop " + i);

            // Get the layout for the App Widget
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_astrology);

            // Set up the intent that starts the ListWidgetService, which will
            // provide the views for this collection.
            Intent intentService = new Intent(context, ListWidgetService.class);

            // Add the app widget ID to the intent extras.
            intentService.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            // The unique data URI keeps the intents of different widgets from counting as equal,
            // so each widget gets its own adapter.
            intentService.setData(Uri.parse(intentService.toUri(Intent.URI_INTENT_SCHEME)));

            // Set up the RemoteViews object to use a RemoteViews adapter.
            // This adapter connects
            // to a RemoteViewsFactory that is used to populate the AppWidgetHost
            // with RemoteViews.
            views.setRemoteAdapter(R.id.lvWidgetLIst, intentService);

            // Here we setup the a pending intent template. Individuals items of a collection
            // cannot setup their own pending intents, instead, the collection as a whole can
            // setup a pending intent template, and the individual items can set a fillInIntent
            // to create unique behavior on an item to item basis.
            Intent toastIntent = new Intent(context, MainActivity.class);
            // Request code 0 and FLAG_UPDATE_CURRENT make all widgets share and update one
            // PendingIntent template.
            PendingIntent toastPendingIntent = PendingIntent.getActivity(context, 0, toastIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            views.setPendingIntentTemplate(R.id.lvWidgetLIst, toastPendingIntent);

            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetIds[i], views);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

}
