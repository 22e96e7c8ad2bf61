/*
 * Tests the screen that adds or edits a person, with place and time zone lookups kept off the
 * network. A shadow geocoder returns whatever addresses a test lists. A local TimeZoneServer,
 * started once for the class, serves both time zone preference URLs. Each test fills in name, date
 * and time through the dialogs, saves through the OK menu item and waits for the background
 * lookups by idling the main looper. It then checks the stored people, the fields or the latest
 * toast. The cases are one place found, a choice among several places, an edit, refused input and
 * a failing time zone service.
 */
package com.dorvelor.astrologyapp.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import app.ads.EphemerisInitializer;
import app.contacts.AstroContact;
import app.contacts.Contact;
import app.contacts.DatabaseAdapter;
import astro.dignity.Planet.PlanetName;
import com.dorvelor.astrologyapp.R;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import timezone.TimeZoneServer;

/**
 * Registering the shadow here makes every Geocoder in this class answer from the places list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AddUserActivityTest.PlacesGeocoder.class)
public class AddUserActivityTest {

    /** The host's geocoder in tests: answers every place name with the addresses a test sets. */
    @Implements(Geocoder.class)
    public static class PlacesGeocoder {
        /**
         * Static, so the shadow instances and the place helper share it; setUp clears it, so a
         * test that adds no place gets no address at all.
         */
        static final List<Address> places = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) {
            // The name and maxResults are ignored: every query gets a copy of all listed places,
            // or none when the list is empty.
            return new ArrayList<>(places);
        }
    }

    private static TimeZoneServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        // One server serves every test in the class and is stopped after the last one; setUp
        // points the preferences at its address.
        server = new TimeZoneServer(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        // Saving computes chart positions; the first test reads the Sun's longitude, so the
        // ephemeris must be ready before each test.
        EphemerisInitializer.initializeEphemeris(context);
        // Both services are given the same address, so the one local server answers both kinds of
        // request.
        pointTimeZoneServicesAt(server.address());
        PlacesGeocoder.places.clear();
    }

    private void pointTimeZoneServicesAt(String address) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("pref_key_timezonedb_url", address).putString("pref_key_geonames_url", address).commit();
    }

    private static void place(String name, String country, double latitude, double longitude) {
        Address address = new Address(Locale.GERMANY);
        address.setLocality(name);
        address.setFeatureName(name);
        address.setCountryName(country);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        PlacesGeocoder.places.add(address);
    }

    /**
     * Polls for up to 20 seconds, idling the main looper every 20 ms so results posted by
     * background lookups get to run. The last idle runs work posted after the condition held. A
     * timeout does not fail the test here; the assertions that follow do.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditText field(AddUserActivity activity, int id) {
        return activity.findViewById(id);
    }

    private static DialogFragment dialog(AddUserActivity activity, String tag) {
        // Idling first commits a dialog fragment that a click has just shown, so it can be found
        // by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Name, birth date through the date dialog and, if given, birth time through the time dialog. */
    private static void fillIn(AddUserActivity activity, String name, boolean withTime) {
        field(activity, R.id.etFirstName).setText(name);
        field(activity, R.id.etDate).performClick();
        AlertDialog dateDialog = (AlertDialog) dialog(activity, "datePicker").getDialog();
        ((DatePicker) dateDialog.findViewById(R.id.dialog_date_datePicker)).updateDate(1987, 3, 10);
        dateDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        if (withTime) {
            ((CheckBox) activity.findViewById(R.id.cb_place_time)).setChecked(true);
            field(activity, R.id.et_birth_time).performClick();
            TimePickerDialog timeDialog = (TimePickerDialog) dialog(activity, "datePicker").getDialog();
            timeDialog.updateTime(7, 30);
            timeDialog.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void save(AddUserActivity activity) {
        // Clicking the OK menu item starts validation and saving, just as the toolbar action
        // would.
        shadowOf(activity).clickMenuItem(R.id.action_ok);
    }

    private List<AstroContact> people() throws Exception {
        DatabaseAdapter database = new DatabaseAdapter(context).open();
        Cursor cursor = database.fetchAllContacts();
        List<AstroContact> people = new ArrayList<>();
        while (cursor.moveToNext()) {
            // Each listed row gives only its row id; the full contact is loaded by that id.
            people.add(new AstroContact(database.fetchContact(cursor.getLong(cursor.getColumnIndex(Contact.KEY_ROWID)))));
        }
        cursor.close();
        database.close();
        return people;
    }

    @Test
    public void addsAPersonWithThePlaceFoundAndItsTimeZone() throws Exception {
        place("Berlin", "Germany", 52.52, 13.405);
        AddUserActivity activity = Robolectric.buildActivity(AddUserActivity.class).setup().get();
        fillIn(activity, "Anna", true);
        field(activity, R.id.et_birth_place).setText("Berlin");
        save(activity);
        // The lookups run in the background, so the test waits until the activity finishes after
        // storing the person.
        waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        AstroContact anna = people().get(0);
        assertEquals("Anna", anna.getFirstName());
        assertEquals(52.52, anna.getBirthPlaceLatitude(false), 1e-9);
        assertEquals(13.405, anna.getBirthPlaceLongitude(false), 1e-9);
        assertEquals("Europe/Berlin", anna.getBirthTimeZone());
        assertTrue(anna.isDefaultUser() && anna.isBirthPlaceAndTimeGiven());
        // 07:30 in Berlin is 05:30 UT: the Sun stands at 19.8 degrees
        assertEquals(19.8, Math.toDegrees(anna.radix.getPlanet(PlanetName.Sun).getLongitude()), 0.1);
    }

    @Test
    public void severalPlacesOpenTheListAndAPickFillsTheFields() throws Exception {
        // Two addresses come back for any name, so saving opens the place picker instead of
        // storing the person.
        place("Frankfurt am Main", "Germany", 50.11, 8.68);
        place("Frankfurt (Oder)", "Germany", 52.34, 14.55);
        AddUserActivity activity = Robolectric.buildActivity(AddUserActivity.class).setup().get();
        fillIn(activity, "Ben", true);
        field(activity, R.id.et_birth_place).setText("Frankfurt");
        save(activity);
        waitFor(() -> dialog(activity, "placePicker") != null);

        ListView list = dialog(activity, "placePicker").getDialog().findViewById(R.id.lv_place_ist);
        assertEquals(2, list.getAdapter().getCount());
        // Picking position 1, "Frankfurt (Oder)", fills in its name and coordinates and starts the
        // time zone lookup, which the wait below follows until timezoneId is set.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        waitFor(() -> "Europe/Berlin".equals(activity.timezoneId));

        assertEquals("Frankfurt (Oder)", field(activity, R.id.et_birth_place).getText().toString());
        assertEquals("52.34", field(activity, R.id.tv_latitude).getText().toString());
        assertEquals("14.55", field(activity, R.id.tv_longitude).getText().toString());
    }

    @Test
    public void editsAPersonsName() throws Exception {
        DatabaseAdapter database = new DatabaseAdapter(context).open();
        // The stored id passed as the "CONTACT" extra opens the screen for editing; saving updates
        // that row, so the count stays at 1.
        long id = database.createContact(new AstroContact(0, "Cleo", "", "", 1990, 3, 4, 12, 0, "Europe/Berlin",
                0, 0, -1.0, "", true, false, false, null));
        database.close();
        AddUserActivity activity = Robolectric.buildActivity(AddUserActivity.class,
                new Intent(context, AddUserActivity.class).putExtra("CONTACT", id)).setup().get();
        field(activity, R.id.etFirstName).setText("Cleopatra");
        save(activity);

        // This is checked right after saving, without waiting, so a name-only edit finishes at
        // once.
        assertTrue(activity.isFinishing());
        assertEquals("Cleopatra", people().get(0).getFirstName());
        assertEquals(1, people().size());
    }

    @Test
    public void missingOrWrongInputIsRefused() throws Exception {
        AddUserActivity activity = Robolectric.buildActivity(AddUserActivity.class).setup().get();
        field(activity, R.id.etFirstName).setText("Dora");
        save(activity);
        // With only a name given, saving is refused with the missing-fields toast.
        assertEquals(context.getString(R.string.txt_toast_some_fields_missing), ShadowToast.getTextOfLatestToast());

        EditText latitude = field(activity, R.id.tv_latitude);
        latitude.setText("-");
        // Calling the focus listener directly stands in for leaving the field; a lone "-" is
        // cleared.
        latitude.getOnFocusChangeListener().onFocusChange(latitude, false);
        assertEquals("", latitude.getText().toString());
        // 66.6 is cleared and gets its own toast, so latitudes from there on up are refused.
        latitude.setText("66.6");
        latitude.getOnFocusChangeListener().onFocusChange(latitude, false);
        assertEquals("", latitude.getText().toString());
        assertEquals(context.getString(R.string.toast_latitude_must_be_smaller_sixtysix), ShadowToast.getTextOfLatestToast());
        EditText longitude = field(activity, R.id.tv_longitude);
        longitude.setText(".");
        longitude.getOnFocusChangeListener().onFocusChange(longitude, false);
        assertEquals("", longitude.getText().toString());
        // -180 is cleared while -179.9 is kept, so a longitude must be greater than -180.
        longitude.setText("-180");
        longitude.getOnFocusChangeListener().onFocusChange(longitude, false);
        assertEquals("", longitude.getText().toString());
        longitude.setText("-179.9");
        longitude.getOnFocusChangeListener().onFocusChange(longitude, false);
        assertEquals("-179.9", longitude.getText().toString());

        // Now all required fields are filled, but the geocoder list is empty, so the place is not
        // found: nothing is stored and the screen stays open.
        fillIn(activity, "Dora", true);
        field(activity, R.id.et_birth_place).setText("Atlantis");
        // a sign alone, still being typed by hand when saving
        ((CheckBox) activity.findViewById(R.id.cb_manual_input)).setChecked(true);
        latitude.setText("-");
        save(activity);
        waitFor(() -> context.getString(R.string.txt_toast_text_can_not_find_place).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(context.getString(R.string.txt_toast_text_can_not_find_place), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(people().isEmpty());
    }

    @Test
    public void failingTimeZoneLookupLeavesThePersonUnsaved() throws Exception {
        // Both services are pointed at an address where the lookup fails; the place is still
        // found, but the missing time zone stops the save with a toast.
        pointTimeZoneServicesAt("http://127.0.0.1:9");
        place("Berlin", "Germany", 52.52, 13.405);
        AddUserActivity activity = Robolectric.buildActivity(AddUserActivity.class).setup().get();
        fillIn(activity, "Emil", true);
        field(activity, R.id.et_birth_place).setText("Berlin");
        save(activity);
        String message = context.getString(R.string.txt_can_not_find_time_zone);
        waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(people().isEmpty());
    }
}
