/*
 * Exercises the app's user database through DatabaseAdapter, with a fresh adapter opened before
 * each test and closed after it. It covers people and the single default-user role, journal
 * entries kept per person, the chart of a person stored without a birth time, and the upgrade of a
 * schema-version-one file along with its rows. Contacts are read back by wrapping the adapter's
 * cursors in AstroContact or JournalEntry.
 */
package app.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import app.ads.EphemerisInitializer;
import java.util.Calendar;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private DatabaseAdapter adapter;

    @Before
    public void open() {
        // The field is reassigned in the upgrade test, so the close after each test always acts on
        // the adapter that is open at that moment.
        adapter = new DatabaseAdapter(context).open();
    }

    @After
    public void close() {
        adapter.close();
    }

    /**
     * Builds a Berlin-born contact with fixed birth data, varying only the id, first name and
     * default-user flag. Id 0 is used for new rows, and a real id is used when updating.
     */
    private static AstroContact person(long id, String firstName, boolean defaultUser) {
        return new AstroContact(id, firstName, "", "", 1987, 4, 10, 7, 30, "Europe/Berlin",
                52.52, 13.405, -1.0, "Berlin", defaultUser, true, false, null);
    }

    private AstroContact load(long id) {
        // A null radix is passed, so only the stored fields are compared and no chart is involved.
        return new AstroContact(adapter.fetchContact(id), null);
    }

    private long defaultUserId() {
        // The value is read without first moving the cursor, so fetchDefaultUser must return it
        // already positioned on the row.
        Cursor cursor = adapter.fetchDefaultUser();
        return cursor.getLong(cursor.getColumnIndex(Contact.KEY_ROWID));
    }

    @Test
    public void peopleAndTheDefaultRole() {
        long anna = adapter.createContact(person(0, "Anna", true));
        assertEquals(anna, defaultUserId());
        // Creating a second contact flagged as default takes the role away from the first one, as
        // the next assertion on Anna confirms.
        long ben = adapter.createContact(person(0, "Ben", true));
        assertEquals(ben, defaultUserId());
        assertFalse(load(anna).isDefaultUser());

        AstroContact renamed = person(ben, "Benjamin", true);
        // The update is matched by Ben's id, and the other fields are carried over unchanged, as
        // the latitude check shows.
        assertTrue(adapter.updateContact(renamed));
        assertEquals("Benjamin", load(ben).getFirstName());
        assertEquals(52.52, load(ben).getBirthPlaceLatitude(false), 1e-9);

        long carla = adapter.createContact(person(0, "Carla", false));
        adapter.insertJournalEntry((int) ben, "Benjamin", "", 2024, 1, 31, 10, 0, "one", "text");
        adapter.insertJournalEntry((int) carla, "Carla", "", 2024, 2, 1, 10, 0, "two", "text");
        // as MainActivity.deleteUser does
        assertTrue(adapter.deleteContact(ben));
        adapter.deleteJournalForContact(ben);
        // Once the default user is deleted, the role moves to Anna, one of the two people left.
        assertEquals(anna, defaultUserId());
        assertEquals(2, adapter.fetchAllContacts().getCount());
        assertEquals(0, adapter.fetchJournalEntries(ben).getCount());
        assertEquals(1, adapter.fetchJournalEntries(carla).getCount());

        assertTrue(adapter.deleteContact(carla));
        // The delete refuses when only one contact is left and returns false.
        assertFalse("the last person stays", adapter.deleteContact(anna));
    }

    @Test
    public void aPersonWithoutBirthTimeTakesTheNoonChart() throws Exception {
        // The ephemeris must be loaded before initRadix can compute a chart.
        EphemerisInitializer.initializeEphemeris(context);
        // as schema version one stores a person: no birth time, and the hour left at 0
        AstroContact eva = new AstroContact(0, "Eva", "", "", 1987, 4, 10, 0, 0, "Europe/Berlin",
                52.52, 13.405, -1.0, "Berlin", true, false, false, null);
        // The chart is computed before the contact is stored, so both comparisons below use this
        // in-memory result as the reference.
        eva.initRadix();
        long id = adapter.createContact(eva);
        // The cursor constructor and the field constructor, each given the same radix, must both
        // yield a chart equal to the one computed from hour 0 with no birth time.
        assertEquals(eva.radix, new AstroContact(adapter.fetchContact(id), eva.radix).radix);
        assertEquals(eva.radix, new AstroContact(id, "Eva", "", "", 1987, 4, 10, 0, 0, "Europe/Berlin",
                52.52, 13.405, -1.0, "Berlin", true, false, false, eva.radix).radix);
    }

    @Test
    public void journalEntriesOfAPerson() {
        long anna = adapter.createContact(person(0, "Anna", true));
        long first = adapter.insertJournalEntry((int) anna, "Anna", "", 2024, 1, 31, 9, 15, "Moon", "new moon");
        long second = adapter.insertJournalEntry((int) anna, "Anna", "", 2024, 2, 1, 8, 0, "Sun", "sunny");
        // Only the text changes, and the update reports true when it finds the entry by its id.
        assertTrue(adapter.updateJournalEntry(second, (int) anna, "Anna", "", 2024, 2, 1, 8, 0, "Sun", "cloudy"));

        // The January entry is read first and February second, so the assertions also depend on
        // the order of the returned rows.
        Cursor cursor = adapter.fetchJournalEntries(anna);
        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        JournalEntry january = new JournalEntry(cursor);
        cursor.moveToNext();
        JournalEntry february = new JournalEntry(cursor);
        assertEquals("cloudy", february.getText());
        // the stored month is 1-based
        assertEquals(Calendar.JANUARY, january.toCalendar().get(Calendar.MONTH));
        assertEquals(31, january.toCalendar().get(Calendar.DAY_OF_MONTH));
        // The entries are one day apart, 31 January and 1 February, so before holds only if the
        // month conversion lines the two dates up correctly.
        assertTrue(january.toCalendar().before(february.toCalendar()));

        assertTrue(adapter.deleteJournalEntry(first));
        assertEquals(1, adapter.fetchJournalEntries(anna).getCount());
    }

    @Test
    public void schemaVersionOneIsUpgradedWithItsRows() {
        // The adapter opened before the test is closed so that the file can be deleted and rebuilt
        // by hand.
        adapter.close();
        context.deleteDatabase("astro_user_db");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("astro_user_db"), null);
        // All birth fields are text columns, and there is no time-zone column or birth-time flag,
        // unlike the current schema.
        old.execSQL("create table contacts (_id integer primary key autoincrement, firstname text not null, lastname text not null, "
                + "nickname text, birthday text not null, birthmonth text not null, birthyear text not null, birthhourofday text not null "
                + "DEFAULT 0, birthminuteofday text not null DEFAULT 0, birthplacelatitude text not null DEFAULT -1, "
                + "birthplacelongitude text not null DEFAULT -1, birthplaceheight text not null DEFAULT -1, "
                + "birthplacename text not null DEFAULT \"unknown\", defaultuser boolean DEFAULT \"false\")");
        old.execSQL("create table journal (_id integer primary key autoincrement, user_table_id integer not null, firstname text not null, "
                + "lastname text not null, entryyear integer not null, entrymonth integer not null, entryday integer not null, entryhour integer not null, "
                + "entryminute integer not null, headline text not null, text text not null)");
        old.execSQL("insert into contacts (firstname, lastname, nickname, birthday, birthmonth, birthyear, birthplacename, defaultuser) "
                + "values ('Dora', '', '', 5, 6, 1970, 'Madrid', 1)");
        // Version 1 makes the next open run the upgrade path, not the create path.
        old.setVersion(1);
        old.close();

        // The new adapter is stored in the field so the method run after the test closes it.
        adapter = new DatabaseAdapter(context).open();
        AstroContact dora = new AstroContact(adapter.fetchDefaultUser(), null);
        assertEquals("Dora", dora.getFirstName());
        // The upgrade gives old rows UTC as their time zone and marks their birth place and time
        // as not given.
        assertEquals("UTC", dora.getBirthTimeZone());
        assertFalse(dora.isBirthPlaceAndTimeGiven());
        // The upgrade ends at version 4.
        assertEquals(4, adapter.db.getVersion());
    }
}
