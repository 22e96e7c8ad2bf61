/*
 * Robolectric tests of the home-screen widget. One inserts a default person, creates a widget and
 * reads the first row from ListWidgetService's factory. It then expects AstrologyWakeUpReceiver to
 * broadcast an update to AstrologyWidgetProvider while WIDGET_ACTIVE is set in the "runtime_data"
 * preferences. The other enables the provider on an empty database and expects AddUserActivity to
 * start, the flag to be set and a request-code-1 alarm to be scheduled, then expects onDisabled to
 * clear both flag and alarm.
 */
package com.dorvelor.astrologyapp.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;
import app.contacts.AstroContact;
import app.contacts.DatabaseAdapter;
import com.dorvelor.astrologyapp.R;
import com.dorvelor.astrologyapp.receiver.AstrologyWakeUpReceiver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import widget.ListWidgetService;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * True when any alarm scheduled on the shadow AlarmManager holds a PendingIntent with request
     * code 1, the code the second test checks the widget's refresh alarm by.
     */
    private boolean widgetAlarmSet() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getRequestCode() == 1) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aWidgetShowsTheDefaultPersonsDay() {
        DatabaseAdapter database = new DatabaseAdapter(context).open();
        // The true right after "Berlin" is the default-person flag, the same slot
        // MainActivityTest's addPerson fills with defaultUser, so Anna is the person the widget
        // should list.
        database.createContact(new AstroContact(0, "Anna", "", "", 1987, 4, 10, 7, 30, "Europe/Berlin",
                52.52, 13.405, -1.0, "Berlin", true, true, false, null));
        database.close();

        int id = shadowOf(AppWidgetManager.getInstance(context)).createWidget(AstrologyWidgetProvider.class, R.layout.widget_astrology);
        assertNotNull(shadowOf(AppWidgetManager.getInstance(context)).getViewFor(id).findViewById(R.id.lvWidgetLIst));

        RemoteViewsService.RemoteViewsFactory rows = Robolectric.setupService(ListWidgetService.class)
                .onGetViewFactory(new Intent(context, ListWidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        // Called before getCount, as a widget host does, so the count and rows reflect the contact
        // inserted above.
        rows.onDataSetChanged();
        assertTrue(rows.getCount() >= 1);
        // Row 0's RemoteViews is applied into a throwaway parent and cast straight to TextView, so
        // the row layout's root must be a TextView.
        TextView first = (TextView) rows.getViewAt(0).apply(context, new FrameLayout(context));
        assertEquals("Anna", first.getText().toString());

        // adding or deleting a person refreshes an active widget
        context.getSharedPreferences("runtime_data", 0).edit().putBoolean("WIDGET_ACTIVE", true).commit();
        new AstrologyWakeUpReceiver().onReceive(context, new Intent(context, AstrologyWakeUpReceiver.class).putExtra("NOTIFICATION", false));
        // Index 0 is the first broadcast sent during this test, so the refresh must be sent before
        // any other.
        Intent refresh = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, refresh.getAction());
        assertEquals(AstrologyWidgetProvider.class.getName(), refresh.getComponent().getClassName());
    }

    @Test
    public void enablingWithNobodyAsksForAPersonAndDisablingStopsTheRefresh() {
        AstrologyWidgetProvider provider = new AstrologyWidgetProvider();
        provider.onEnabled(context);
        assertEquals(AddUserActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(context.getSharedPreferences("runtime_data", 0).getBoolean("WIDGET_ACTIVE", false));
        assertTrue(widgetAlarmSet());

        provider.onDisabled(context);
        assertFalse(widgetAlarmSet());
        // With default true, this passes only when onDisabled wrote false, not when the key is
        // simply missing.
        assertFalse(context.getSharedPreferences("runtime_data", 0).getBoolean("WIDGET_ACTIVE", true));
    }
}
