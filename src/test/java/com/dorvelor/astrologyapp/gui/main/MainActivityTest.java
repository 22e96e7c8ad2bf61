/*
 * Robolectric tests that drive MainActivity from contacts written straight into the database by
 * addPerson. They cover the overview placements and sharing, the Today tab's transits and day
 * navigation, the upgrade offer for dates outside the free window, transit details, the drawer's
 * switching and deleting, the empty-database prompt, and the menu and row actions. Each test
 * inserts people before start(), which sets the activity up and waits for its data, and page()
 * then finds a tab's fragment. The subscription flag in the default preferences and CURRENT_DAY in
 * "runtime_data" are the shared state the date tests set and read.
 */
package com.dorvelor.astrologyapp.gui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.ads.EphemerisInitializer;
import app.contacts.AstroContact;
import app.contacts.DatabaseAdapter;
import app.horoscope.HoroscopeFragment;
import app.transits.AspectViewHolder;
import app.transits.TodayTransitsFragment;
import app.transits.TransitAdapter;
import app.useroverview.OverviewAdapter;
import app.useroverview.UserOverviewFragment;
import com.dorvelor.astrologyapp.R;
import com.dorvelor.astrologyapp.gui.TransitDetailActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void loadEphemeris() throws Exception {
        // Runs before every test, so the ephemeris is ready before any test starts the activity
        // that computes placements and transits.
        EphemerisInitializer.initializeEphemeris(context);
    }

    /**
     * Inserts one contact and returns its database id. With timeAndPlace false the birth time
     * falls to 12:00, latitude and longitude to 0 and the place to "", and the same flag fills the
     * slot after defaultUser. For example, addPerson("Ben", false, false) stores 1987-04-10 12:00
     * with no place.
     */
    private long addPerson(String name, boolean timeAndPlace, boolean defaultUser) {
        DatabaseAdapter database = new DatabaseAdapter(context).open();
        long id = database.createContact(new AstroContact(0, name, "", "", 1987, 4, 10, timeAndPlace ? 7 : 12, timeAndPlace ? 30 : 0,
                "Europe/Berlin", timeAndPlace ? 52.52 : 0, timeAndPlace ? 13.405 : 0, -1.0, timeAndPlace ? "Berlin" : "", defaultUser, timeAndPlace, false, null));
        database.close();
        return id;
    }

    /**
     * Polls for up to 20 seconds, draining the paused main looper every 20 ms so posted work can
     * run, and idles once more after the loop so callbacks queued by the last check also run. On
     * timeout it returns quietly and leaves the caller's next assertion to fail.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MainActivity start() throws InterruptedException {
        // Takes the activity through create, start and resume and makes its window visible;
        // waitFor then blocks until isDataLoaded is true or 20 seconds pass.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        waitFor(activity::isDataLoaded);
        return activity;
    }

    /**
     * Returns the first attached fragment of the given class, or null when that tab has none,
     * which makes callers fail with a NullPointerException rather than an assertion.
     */
    private static <T extends Fragment> T page(MainActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private static List<String> overviewHeadlines(MainActivity activity) {
        // Reads the items straight from the adapter rather than from bound views, so the headlines
        // are available without the RecyclerView being laid out.
        OverviewAdapter adapter = (OverviewAdapter) page(activity, UserOverviewFragment.class).recyclerView.getAdapter();
        List<String> headlines = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            headlines.add(adapter.getItem(i).getHeadline());
        }
        return headlines;
    }

    private static int transits(TodayTransitsFragment today) {
        // The total of short-term and long-term transits shown for the current date.
        return today.shortTermList.getAdapter().getItemCount() + today.longTermList.getAdapter().getItemCount();
    }

    private static String shownDate(TodayTransitsFragment today) {
        return ((TextView) today.rootView.findViewById(R.id.btn_date)).getText().toString();
    }

    @Test
    public void overviewListsTheNatalPlacements() throws Exception {
        // 07:30 summer time in Berlin is 05:30 UT
        addPerson("Anna", true, true);
        MainActivity activity = start();
        assertEquals(List.of("Sun in Aries", "Ascendant in Taurus", "Midheaven in Capricorn", "Moon in Virgo",
                "Mercury in Pisces", "Venus in Pisces", "Mars in Gemini"), overviewHeadlines(activity));
        assertEquals("Anna", ((TextView) activity.findViewById(R.id.tv_user_info_name)).getText().toString());
        String born = ((TextView) activity.findViewById(R.id.tv_user_info_birth)).getText().toString();
        // The stored 7:30 birth time must appear, and not a 12:00:00 time.
        assertTrue(born, born.contains("1987") && born.contains("7:30") && !born.contains("12:00:00"));

        // share gives the overview's text
        activity.shareState(null);
        // The started activity is a chooser, and the share intent carrying the text sits inside it
        // as EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("The stars at the birth of Anna:\nSun: Aries\n"));
    }

    @Test
    public void todayListsTransitsAndMovesDayByDay() throws Exception {
        addPerson("Anna", true, true);
        MainActivity activity = start();
        TodayTransitsFragment today = page(activity, TodayTransitsFragment.class);

        // a test's own purchase of the subscription lets a date outside the free window through
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("pref_key_pur_daily_horoscope_sub", true).commit();
        // The arguments run day, month, year, so this is 21 December 2020, as the year check and
        // the forward step to 22 confirm; the flag committed above lets this date through.
        activity.onDateSelected(21, 12, 2020);
        assertEquals(2020, today.currentDate.getYear());
        assertTrue(transits(today) > 0);
        // The label for the 21st is kept so it can be compared after one step forward and one step
        // back.
        String day = shownDate(today);

        // One step forward moves the fragment to the 22nd and also writes 22 to CURRENT_DAY in
        // "runtime_data".
        today.rootView.findViewById(R.id.btn_forward).performClick();
        assertEquals(22, today.currentDate.getDayOfMonth());
        assertEquals(22, activity.getSharedPreferences("runtime_data", 0).getInt("CURRENT_DAY", 0));
        today.rootView.findViewById(R.id.btn_back).performClick();
        assertEquals(day, shownDate(today));
    }

    @Test
    public void aDateOutsideTheFreeWindowOffersTheUpgrade() throws Exception {
        addPerson("Anna", true, true);
        MainActivity activity = start();
        TodayTransitsFragment today = page(activity, TodayTransitsFragment.class);
        // The day shown before the attempt, which must survive a refused date.
        int shownDay = today.currentDate.getDayOfMonth();

        // Without the subscription flag, the same December 2020 date is refused. The offer appears
        // as the fragment tagged "purDailyHorDialog", and neither the fragment's date nor
        // CURRENT_DAY moves off shownDay.
        activity.onDateSelected(21, 12, 2020);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment offer = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("purDailyHorDialog");
        assertNotNull(offer);
        assertEquals(shownDay, today.currentDate.getDayOfMonth());
        assertEquals(shownDay, activity.getSharedPreferences("runtime_data", 0).getInt("CURRENT_DAY", 0));

        // buying through the stand-in never completes
        ((androidx.appcompat.app.AlertDialog) offer.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Read with default false, so this holds both when the key is absent and when it is stored
        // false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("pref_key_pur_daily_horoscope_sub", false));
    }

    @Test
    public void aTransitRowOpensItsDetail() throws Exception {
        addPerson("Anna", true, true);
        MainActivity activity = start();
        TodayTransitsFragment today = page(activity, TodayTransitsFragment.class);
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("pref_key_pur_daily_horoscope_sub", true).commit();
        activity.onDateSelected(21, 12, 2020);

        // Takes the long-term list when it has rows and otherwise the short-term list, whose row 0
        // is then assumed to exist.
        RecyclerView list = today.longTermList.getAdapter().getItemCount() > 0 ? today.longTermList : today.shortTermList;
        TransitAdapter adapter = (TransitAdapter) list.getAdapter();
        // The row is created and bound by hand against a throwaway parent, so the test does not
        // depend on the RecyclerView laying out its children.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(row, 0);
        row.itemView.findViewById(R.id.list_item_aspect_view).performClick();
        // The detail is started only after some asynchronous work, so the test polls; peek leaves
        // the intent queued for getNextStartedActivity below.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(TransitDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertNotNull(detail.getByteArrayExtra("TRANSIT_DRAWABLE"));
        // Built from the very intent MainActivity sent, so the detail screen reads the same
        // extras, including HEADLINE for its toolbar title.
        TransitDetailActivity shown = Robolectric.buildActivity(TransitDetailActivity.class, detail).setup().get();
        String rating = ((TextView) shown.findViewById(R.id.tv_transit_rating)).getText().toString();
        assertTrue(rating, rating.contains(", lasting "));
        assertTrue(((TextView) shown.findViewById(R.id.tv_transit_span)).getText().toString().startsWith("From "));
        assertEquals(detail.getStringExtra("HEADLINE"), ((androidx.appcompat.widget.Toolbar) shown.findViewById(R.id.toolbar)).getTitle().toString());

        // a transit that lasts past the ephemeris' end gives a notice and closes its progress dialog
        activity.onDateSelected(30, 12, 2029);
        // Row 0 of the long-term list is taken with no fallback here, so this date must yield at
        // least one long-term transit.
        adapter = (TransitAdapter) today.longTermList.getAdapter();
        AspectViewHolder late = (AspectViewHolder) adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(late, 0);
        late.itemView.findViewById(R.id.list_item_aspect_view).performClick();
        String notice = context.getString(R.string.toast_transit_out_of_date_range);
        // Both the toast and the cleared progressDialog follow asynchronous work, so the test
        // waits until both hold before asserting them.
        waitFor(() -> notice.equals(ShadowToast.getTextOfLatestToast()) && late.progressDialog == null);
        assertEquals(notice, ShadowToast.getTextOfLatestToast());
        assertNull(late.progressDialog);
    }

    @Test
    public void theDrawerSwitchesAndDeletesPeople() throws Exception {
        addPerson("Anna", true, true);
        addPerson("Ben", false, false);
        MainActivity activity = start();
        ListView people = activity.findViewById(R.id.lv_navList);
        // Anna and Ben both appear; the asserts below show Ben at position 1.
        assertEquals(2, people.getAdapter().getCount());

        // switching to Ben refreshes the tabs; without birth time and place he has three placements
        View benRow = people.getAdapter().getView(1, null, people);
        // Clicking position 1 with the whole row as the view selects Ben, which updates the name
        // header, the overview tab and the Today tab's user label.
        people.performItemClick(benRow, 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ben", ((TextView) activity.findViewById(R.id.tv_user_info_name)).getText().toString());
        assertEquals(3, overviewHeadlines(activity).size());
        assertEquals("Ben", page(activity, TodayTransitsFragment.class).rootView.<TextView>findViewById(R.id.user_info).getText().toString());

        // deleting asks first
        people.performItemClick(benRow.findViewById(R.id.nvd_deleteView), 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking the same position with the delete icon as the view, instead of the row, led to
        // a confirmation, found as the DialogFragment tagged "dialog".
        DialogFragment ask = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        ((androidx.appcompat.app.AlertDialog) ask.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only Anna remains after the confirmation.
        assertEquals(1, people.getAdapter().getCount());

        // the last person stays
        activity.deleteUser((AstroContact) people.getAdapter().getItem(0));
        // Deleting the only remaining person is refused: the count stays 1 and a toast explains
        // why.
        assertEquals(1, people.getAdapter().getCount());
        assertEquals(context.getString(R.string.txt_toast_do_not_delete_last_user), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nobodyInTheDatabaseAsksToAddAPerson() throws Exception {
        // With no contact inserted, start still waits for the data to load before the prompt is
        // read.
        MainActivity activity = start();
        // The most recent AlertDialog is the prompt to add a person; its positive button must lead
        // to AddUserActivity.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.title_dialog_main_wantAddUser), shadowOf(prompt).getMessage().toString());
        assertNotEquals(Color.WHITE, prompt.getButton(AlertDialog.BUTTON_POSITIVE).getCurrentTextColor());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.dorvelor.astrologyapp.gui.AddUserActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuDrawerIconsAndRowsOpenTheirScreens() throws Exception {
        addPerson("Anna", true, true);
        MainActivity activity = start();
        // items and screens are parallel arrays; for example, i = 1 clicks action_upgrades and
        // expects com.dorvelor.astrologyapp.gui.upgrades.UpgradesActivity.
        int[] items = {R.id.action_settings, R.id.action_upgrades, R.id.action_about_astrology, R.id.action_about, R.id.action_privacy};
        String[] screens = {"SettingsActivity", "upgrades.UpgradesActivity", "AstrologyBackgroundActivity", "AboutActivity", "PrivacyActivity"};
        for (int i = 0; i < items.length; i++) {
            shadowOf(activity).clickMenuItem(items[i]);
            assertEquals("com.dorvelor.astrologyapp.gui." + screens[i], shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        shadowOf(activity).clickMenuItem(R.id.action_rate_this_app);
        // Rating the app starts an intent whose URI uses the market scheme.
        assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());

        // the notes icon asks, then opens a new note for that person
        ListView people = activity.findViewById(R.id.lv_navList);
        // Clicking row 0 with its notes icon as the view asks first; confirming starts
        // AddNoteActivity with Anna's contact as a serializable extra.
        people.performItemClick(people.getAdapter().getView(0, null, people).findViewById(R.id.nvd_add_note), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent note = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.dorvelor.astrologyapp.gui.AddNoteActivity", note.getComponent().getClassName());
        assertEquals("Anna", ((AstroContact) note.getSerializableExtra("contact_extra")).getFirstName());

        // an overview row opens its detail screen
        RecyclerView overview = page(activity, UserOverviewFragment.class).recyclerView;
        RecyclerView.ViewHolder row = overview.getAdapter().onCreateViewHolder(new FrameLayout(activity), 0);
        overview.getAdapter().onBindViewHolder(row, 0);
        // Row 0 of the overview is the Sun placement, so its button opens a detail for "Sun in
        // Aries" with the Aries drawable.
        row.itemView.findViewById(R.id.list_item_html_button_view).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("Sun in Aries", detail.getStringExtra("HEADLINE"));
        // A missing SYMBOL extra would read as 0 and fail against the drawable id.
        assertEquals(R.drawable.ic_01_aries_zodiac_sign, detail.getIntExtra("SYMBOL", 0));

        // the star-sign tab lists the twelve signs
        assertEquals(12, ((RecyclerView) page(activity, HoroscopeFragment.class).getView()).getAdapter().getItemCount());
    }
}
