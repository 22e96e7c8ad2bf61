/*
 * Lets the user write a new journal note for a contact, edit an existing one, or read one without
 * editing, and stores it in the database. onCreate reads the contact, an optional note and a
 * read-only flag from the intent extras. With a note, the form is filled from it and editMode is
 * set; without one, the current time is used and saving inserts a new entry. The date field holds
 * the note time, set from the note, the clock or the picker callback, and saveNote splits it into
 * year through minute. The OK item runs saveNote and closes only on success, while the change item
 * turns a read-only note editable.
 */
package com.dorvelor.astrologyapp.gui;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.ads.AdsManager;
import app.ads.AstroDates;
import app.ads.NightModeUtils;

import app.contacts.AstroContact;
import app.contacts.DatabaseAdapter;
import app.contacts.JournalEntry;

import app.dialogs.DateTimePickerDialog;
import app.dialogs.OnDateTimeSelectedListener;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import com.dorvelor.astrologyapp.R;

import org.joda.time.DateTime;

/**
 * Class for activity to read, change and add horoscope notes of users.
 *
 */
public class AddNoteActivity extends AppCompatActivity implements OnDateTimeSelectedListener {

    public static final String logTag = AddNoteActivity.class.getSimpleName();

    /**
     * Taken from the read_only extra; it decides which menu onCreateOptionsMenu inflates and is
     * cleared when the user chooses to change the note.
     */
    public boolean readOnly;
    /**
     * True once enableEditing has run; saveNote then updates the entry with the note's id instead
     * of inserting a new one.
     */
    public boolean editMode;
    public AstroContact contact;
    public JournalEntry note;
    public DateTime date;
    /**
     * Parses the dash-joined parts built in onCreate and onDateTimeSelected; the numbers are not
     * zero-padded, e.g. 2024-3-5-9-7, so the dashes are what separate them.
     */
    public DateTimeFormatter dateFormatter = DateTimeFormat.forPattern( "yyyy-MM-dd-HH-mm" );
    /**
     * The subject field's input type as the layout set it, captured in onCreate; enableEditing
     * puts it back on both fields. Until onCreate stores it, the value is 0, which is
     * InputType.TYPE_NULL.
     */
    public int inputType;

    public AdsManager adView;

    @Override
    public void onDateTimeSelected(int day, int month, int year, int hourOfDay, int minute) {

        // The month is read as a Joda month of year from 1 to 12, so it has to arrive one-based;
        // e.g. 2024, 3, 5, 9, 7 gives 5 March 2024 09:07. Out-of-range parts make parse throw.
        date = DateTime.parse(year + "-" + month + "-" + day + "-" + hourOfDay + "-" + minute, dateFormatter);
        // The view is refreshed from the same parts, so it shows the time that saveNote will
        // store.
        updateDateView(year, month, day, hourOfDay, minute);
    }

    public final void enableEditing() {

        // onCreate may replace this title with the reader title right afterwards when the note is
        // read-only.
        setTitle(R.string.title_change_note);

        editMode = true;

        // Enable editing
        EditText editText_subject = (EditText) findViewById(R.id.et_subject);
        EditText editText_text = (EditText) findViewById(R.id.et_text);
        // Restoring the input type and enabling both fields makes them editable; onCreate's
        // read-only branch disables them again after this runs.
        editText_subject.setInputType(inputType);
        editText_text.setInputType(inputType);
        editText_subject.setEnabled(true);
        editText_text.setEnabled(true);
    }

    /**
     * Saves the current journal note into the database.
     *
     * @return Integer with error code or 0 if everything went right.
     */
    public final int saveNote()
    {
        // Both fields are looked up as TextView, which is enough to read their text.
        TextView mEditText_subject = (TextView) findViewById(R.id.et_subject);
        TextView mEditText_text = (TextView) findViewById(R.id.et_text);

        long userId = contact.getId();
        String firstName = contact.getFirstName();
        String lastName = contact.getLastName();
        String subject = mEditText_subject.getText().toString();
        String text = mEditText_text.getText().toString();

        int year = date.getYear();
        int month = date.getMonthOfYear();
        int day = date.getDayOfMonth();
        int hour = date.getHourOfDay();
        int minute = date.getMinuteOfHour();

        // An empty first name is replaced by the display name; a null one stays null.
        if ( firstName != null && firstName.length() == 0 )
            firstName = contact.getDisplayName();

        //---prepare a message---
        if (subject.length() == 0) {
            // Validation runs before the database is opened, so a rejected note writes nothing.
            // The subject is checked first, so a note with neither subject nor text returns -1.
            return -1;
        } else if (text.length() == 0) {
            return -2;
        }
        //---Do the insertion in database---
        DatabaseAdapter mDatabaseAdapter = new DatabaseAdapter(getApplicationContext());
        // The adapter is opened for this single write and closed right after it.
        mDatabaseAdapter.open();

        if (editMode) {
            // In edit mode note must be set, because its id selects the row to update; the contact
            // id is narrowed to int for both calls.
            mDatabaseAdapter.updateJournalEntry(note.getId(), (int)userId, firstName, lastName, year, month, day, hour, minute, subject, text);
        } else {
            mDatabaseAdapter.insertJournalEntry((int)userId, firstName, lastName, year, month, day, hour, minute, subject, text);
        }
        mDatabaseAdapter.close();

        return 0;
    }

    public final void updateDateView(int year, int month, int day, int hour, int minute) {

        TextView tvDate = (TextView) findViewById(R.id.tv_note_time);

        try {
            // Any exception from formatting is caught and logged, leaving the view's earlier text
            // in place.
            tvDate.setText(AstroDates.formatDateTimeSimple(year, month, day, hour, minute));
        } catch (Exception e) {

            Log.d(logTag, "setDateTv: something went wrong while formatting date");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_note);

        NightModeUtils.applyNavigationBarStyle(this);

        FrameLayout adContainerView = findViewById(R.id.adView_container);
        String adBannerId = getString(R.string.ad_banner_add_note_activity_unten);
        String adInterstitialId = getString(R.string.ad_interstitial_add_node);

        adView = new AdsManager(this, adContainerView, adBannerId, adInterstitialId);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        // No up arrow is shown here; the menu's cancel and OK items close the screen.
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        Bundle extras = getIntent().getExtras();

        // The note and read_only reads below use extras directly, so this screen must be started
        // with extras that hold at least the contact.
        contact  = extras != null ? (AstroContact) extras.getSerializable("contact_extra") : null;
        note = (JournalEntry) extras.getSerializable("journal_note");
        // getBoolean gives false when read_only is absent, so the default is an editable form.
        readOnly = extras.getBoolean("read_only");

        TextView userName = (TextView) findViewById(R.id.tv_user_name);
        EditText editText_subject = (EditText) findViewById(R.id.et_subject);
        EditText editText_text = (EditText) findViewById(R.id.et_text);

        // Captured before anything changes the field, so enableEditing can restore the layout's
        // input type.
        inputType = editText_subject.getInputType();

        int year, month, day, hour, minute;

        // Check if the activity was called to add a new note or to edit an existing one.
        if (note != null) {

            // Edit note
            enableEditing();

            // enableEditing has already set editMode and the change title; for read-only notes
            // this replaces the title.
            if (readOnly) {

                    setTitle(R.string.title_note_reader);
            }

            // Get values from given note
            year = note.getEntryYear();
            month = note.getEntryMonth();
            day = note.getEntryDay();
            hour = note.getEntryHour();
            minute = note.getEntryMinute();
            // Rebuilds the DateTime from the stored parts; e.g. 2023, 11, 2, 18, 30 parse as 2
            // November 2023 18:30 with zero seconds.
            date = DateTime.parse(year + "-" + month + "-" + day + "-" + hour + "-" + minute, dateFormatter);

            // Put values into the views
            editText_subject.setText(note.getHeadline());
            editText_text.setText(note.getText());

        } else {

            // Enable adding of a new note
            editMode = false;

            // Use current time as note time
            date = DateTime.now();
            // DateTime.now() keeps seconds and milliseconds, but only year through minute are
            // shown and saved.
            year = date.getYear();
            month = date.getMonthOfYear();
            day = date.getDayOfMonth();
            hour = date.getHourOfDay();
            minute = date.getMinuteOfHour();
        }
        // Runs for both branches with the parts chosen above.
        updateDateView(year, month, day, hour, minute);

        // Show the name of the user
        userName.setText(contact.getDisplayName());

        // Read-only applies only when a note was given; with no note, the form stays editable even
        // if read_only was set.
        if ( readOnly && ( note != null ) ) {

            // If we are in read-only mode, the date and the text views should be disabled for input
            editText_subject.setEnabled(false);
            editText_text.setEnabled(false);

            TextView tvTime = (TextView) findViewById(R.id.tv_note_time);
            // Clearing clickable stops taps on the time view in read-only and edit mode, so only a
            // new note's time view takes taps.
            tvTime.setClickable(false);
        } else {

            if (editMode) {

                // If we are in edit mode, the date is not clickable
                TextView tvTime = (TextView) findViewById(R.id.tv_note_time);
                tvTime.setClickable(false);
            }
        }
        // ADJUST_PAN pans the window to keep the focused field above the soft keyboard instead of
        // resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();

        // This is evaluated on each menu build; invalidateOptionsMenu after the change item
        // rebuilds the menu with the editing layout.
        if ( readOnly ) {

            inflater.inflate(R.menu.menu_read_note, menu);
        } else {

            inflater.inflate(R.menu.menu_add_user, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {

        adView.resumeAds();

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection

        switch ( item.getItemId() ) {

            case R.id.action_cancel:

                // Cancel closes without saving and reports RESULT_CANCELED to the caller.
                setResult(RESULT_CANCELED);
                finish();
                break;

            case R.id.action_ok:

                // Only 0 closes the screen with RESULT_OK; -1 and -2 show a toast and keep the
                // form open for correction.
                switch (saveNote()) {
                    case 0:

                        setResult(RESULT_OK);
                        finish();
                        break;

                    case -1:

                        Toast.makeText(this, R.string.txt_toast_headline_missing, Toast.LENGTH_SHORT).show();
                        break;

                    case -2:

                        Toast.makeText(this, R.string.txt_toast_text_missing, Toast.LENGTH_SHORT).show();
                        break;
                }
                break;

            case R.id.action_change_note:

                // readOnly is cleared first so the rebuilt menu is the editing one; enableEditing
                // re-enables the fields and sets editMode so that OK updates the existing note.
                readOnly = false;

                enableEditing();

                invalidateOptionsMenu();
                break;

            default:
                break;
        }

        // Every branch still returns the superclass result for the item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {

        // Ads are paused before the superclass pauses the activity, and onResume resumes them only
        // after the superclass has resumed.
        adView.pauseAds();

        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();
        adView.onResume();
    }

    /**
     * Click handler that opens the picker to set the time of the note.
     *
     * @param v View calling
     */
    public void openTimePicker(View v) {

        DateTimePickerDialog dateDialog = new DateTimePickerDialog();
        TextView tvTime = (TextView) findViewById(R.id.tv_note_time);

        Bundle args;

        args = new Bundle();
        // The picker gets the current note date under DATE, which onCreate sets in both branches,
        // along with PRESERVE_TIME set to true.
        args.putSerializable("DATE", date);
        args.putBoolean("PRESERVE_TIME", true);

        dateDialog.setArguments(args);
        dateDialog.show(getSupportFragmentManager(), "datePicker");
    }
}
