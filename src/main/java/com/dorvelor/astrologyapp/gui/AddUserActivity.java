/*
 * Creates a new astrology contact or edits a stored one. It collects name, birth date, optional
 * birth time and place, coordinates and time zone, builds a radix with RadixFactory and writes an
 * AstroContact to the database. Date and time come from picker fragments into birthDateTime. The
 * place name is geocoded on an AsyncTask, and its coordinates feed a Volley time-zone lookup that
 * switches from one service to a second after repeated failures. Saving happens in steps:
 * saveUserData sets savePending, may start a missing geocode or zone search and return a negative
 * code, and onTimeZoneFound calls saveUserData again when the zone arrives while savePending is
 * still set. The flags geocodingActive, timezoneSearchActive and savePending, set and cleared by
 * the UI-thread callbacks, decide whether a save waits, resumes or is dropped.
 */
package com.dorvelor.astrologyapp.gui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.ads.AdsManager;
import app.ads.AndroidLogger;
import app.ads.AstroDates;
import app.ads.EphemerisInitializer;
import app.ads.NightModeUtils;

import app.astro.coords.AngleUtil;

import app.contacts.AstroContact;
import app.contacts.DatabaseAdapter;

import app.dialogs.DatePickerFragment;
import app.dialogs.InformationDialog;
import app.dialogs.OnDateSelectedListener;
import app.dialogs.OnPlaceDeletedListener;
import app.dialogs.OnTimeSelectedListener;
import app.dialogs.Place;
import app.dialogs.PlaceListDialog;
import app.dialogs.TimePickerFragment;

import astro.houses.HouseException;
import astro.radix.Radix;
import astro.radix.RadixFactory;

import com.dorvelor.astrologyapp.AstrologyApplication;
import com.dorvelor.astrologyapp.R;
import com.dorvelor.astrologyapp.receiver.AstrologyWakeUpReceiver;

import ephemeris.EphemerisException;

import logging.Logger;
import logging.Logger.LogLevel;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONException;
import org.json.JSONObject;

import astro.chart.ChartException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Our class for add user and change user
 */
public class AddUserActivity extends AppCompatActivity
        implements
        OnDateSelectedListener,
        OnTimeSelectedListener,
        OnPlaceDeletedListener {

    //constants
    public static final String TAG = AddUserActivity.class.getSimpleName(); //logging constants
    /**
     * Banner ad manager built in onCreate for adView_container, with the ad unit id from
     * resources; onPause and onResume forward to it.
     */
    public AdsManager adBanner;

    //variables
    public ProgressDialog progressDialog;
    /**
     * Birth date and time as edited by the pickers. It starts as the current moment so the pickers
     * open on today; in change mode it is rebuilt from the stored contact in the stored zone.
     * saveUserData reads only its date and time fields and rebuilds them in timezoneId.
     */
    public DateTime birthDateTime;
    /**
     * Zone id stored with the contact. Null or empty means that, when place and time are given,
     * saveUserData must first start a zone search. Each edit of the place and each toggle of
     * manual input resets it to null.
     */
    public String timezoneId;
    public Logger logger;
    /**
     * True when started without extras, so createContact is used; false when editing the contact
     * whose row id came in the CONTACT extra, so updateContact is used.
     */
    public boolean addMode;
    /**
     * firstUserSetup means the notification box is shown and later stored to preferences, and the
     * default-user box is forced on. The two other flags are true while a zone request or a
     * geocoding task runs; saveUserData checks them before saving.
     */
    public boolean firstUserSetup = false, timezoneSearchActive, geocodingActive;
    /**
     * Row id of the contact being edited, or -1 in add mode, where it is passed unchanged into the
     * new AstroContact.
     */
    public Long contactId;

    // set while saving is in progress, blocks a second save
    public boolean savePending;

    //---------------------------Methods----------------------------------------------------------

    // todo: put all progress dialog related code in super-class
    public final void showProgress(String progressText) {
        // A new dialog is created only when none is showing, so repeated calls during zone retries
        // do not stack dialogs.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(progressText);
            progressDialog.show();
        }
    }

    // todo: put all progress dialog related code in super-class
    public final void hideProgress() {
        // Does nothing while the activity is finishing. Setting the field to null matters:
        // saveUserData only shows a new progress dialog and returns -2 when progressDialog is
        // null.
        if (progressDialog != null && progressDialog.isShowing()) {
            if (!isFinishing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    /**
     * Switches the latitude and longitude fields between typed input for manual coordinates and
     * read-only display of geocoded values; in read-only mode a tap opens an info dialog instead
     * of the keyboard.
     */
    public final void setCoordinatesEditable(boolean bEditable) {
        final EditText latView = (EditText) findViewById(R.id.tv_latitude);
        final EditText longView = (EditText) findViewById(R.id.tv_longitude);

        //set input fields active
        if (bEditable) {
            // The info click listeners from read-only mode are removed first, so a tap on an
            // editable field only places the cursor.
            latView.setOnClickListener(null);
            longView.setOnClickListener(null);
            latView.setEnabled(true);
            longView.setEnabled(true);
            latView.setFocusable(true);
            longView.setFocusable(true);
            latView.setFocusableInTouchMode(true);
            longView.setFocusableInTouchMode(true);
            // signed decimal number
            latView.setInputType(12290);
            longView.setInputType(12290);
        } else {

            //set edit texts non-editable, not focusable, add info listener
            latView.setInputType(InputType.TYPE_NULL);
            longView.setInputType(InputType.TYPE_NULL);
            latView.setFocusable(false);
            longView.setFocusable(false);

            //todo: find better approach!
            attachLatLongInfoListener(latView);
            attachLatLongInfoListener(longView);
        }
    }

    /**
     * The time passed to the formatter is 00:00 because only the date part is shown. A formatting
     * failure is logged and leaves the field text unchanged.
     */
    public final void setDateText(int day, int month, int year) {
        final EditText tv = (EditText) findViewById(R.id.etDate);

        /*
         * returns a formatted date as string
         */
        try {
            String dateString = AstroDates.formatDateTime(year, month, day, 0, 0);
            tv.setText(dateString);
        } catch (Exception e3) {
            logger.log(LogLevel.Debug, TAG, "setDateTv()", "Wrong date formatter -> Should never happen");
        }
    }

    /**
     * AstroDates formats the hour and minute as a time on today's date; a failure is logged and
     * leaves the old text.
     */
    public final void setTimeText(int hour, int minute) {
        final EditText tv = (EditText) findViewById(R.id.et_birth_time);

        try {
            String timeString = AstroDates.formatTimeOnToday(hour, minute);
            tv.setText(timeString);

        } catch (Exception e) {
            logger.log(LogLevel.Debug, TAG, "setTimeTextView()", "Wrong date formatter -> Should never happen");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The logger is fetched first because every later step logs through it.
        logger = AndroidLogger.getInstance();
        logger.log(LogLevel.Debug, TAG, "onCreate()", "entering: onCreate");
        setContentView(R.layout.activity_add_user);

        NightModeUtils.applyNavigationBarStyle(this);

        // All search and save flags start cleared; a zone id is loaded only in the change-mode
        // branch below.
        timezoneId = null;
        timezoneSearchActive = false;
        geocodingActive = false;
        savePending = false;

        FrameLayout adContainer = (FrameLayout) findViewById(R.id.adView_container);

        //--------------First initializations----------------------------------------------------------
        // todo: check ad id!
        final String adUnitId = getString(R.string.ad_banner_add_user_activity_unten);
        adBanner = new AdsManager(this, adContainer, adUnitId, null);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar(); //support action bar
        // Throws a NullPointerException if the theme supplies no action bar, since the title is
        // set on it later.
        Objects.requireNonNull(actionBar);
        actionBar.setDisplayShowHomeEnabled(false);

        // Default so the date and time pickers open on the current moment in the device zone.
        birthDateTime = DateTime.now();

        final EditText etDate = (EditText) findViewById(R.id.etDate);
        // Both focus and click open the picker: the first tap on an unfocused field gives it
        // focus, while later taps on the still-focused field arrive only as clicks.
        etDate.setOnFocusChangeListener((v, hasFocus) -> AddUserActivity.this.onDateFocusChanged(v, hasFocus));
        etDate.setOnClickListener(v -> AddUserActivity.this.onDateClicked(v));

        //By Default manual input is off
        setCoordinatesEditable(false);

        //Get relevant input fields
        final EditText etTime = (EditText) findViewById(R.id.et_birth_time);
        // The time field works the same way as the date field, opening the time picker on focus or
        // click.
        etTime.setOnFocusChangeListener((v, hasFocus) -> AddUserActivity.this.onTimeFocusChanged(v, hasFocus));
        etTime.setOnClickListener(v -> AddUserActivity.this.onTimeClicked(v));

        //todo: move this part to method

        final EditText etPlace = (EditText) findViewById(R.id.et_birth_place);
        // The manual-input box has two listeners: this click listener for the confirmation dialog,
        // and a checked-change listener attached after the saved state is restored.
        final CheckBox cbManual = (CheckBox) findViewById(R.id.cb_manual_input);
        final EditText etLong = (EditText) findViewById(R.id.tv_longitude);
        final EditText etLat = (EditText) findViewById(R.id.tv_latitude);

        etPlace.setOnFocusChangeListener(
                (v, hasFocus) -> {
                    // Leaving the birth place field drops the zone and, unless manual input is on,
                    // starts a geocode of the typed text.
                    AddUserActivity.this.onBirthPlaceFocusChanged(cbManual, etPlace, v, hasFocus);
                }
        );

        cbManual.setOnClickListener(
                v -> {
                    // todo: see if we can directly put defintion in called
                    AddUserActivity.this.showManualCoordDialog(cbManual, v);
                }
        );

        /**
         * Listeners to prevent erroneous input on latitude and longitude
         */
        etLat.setOnFocusChangeListener(
                (v, hasFocus) -> {
                    // Typed latitudes are range-checked each time the field loses focus;
                    // longitudes get the same treatment below.
                    AddUserActivity.this.validateLatitude(etLat, v, hasFocus);
                }
        );

        etLong.setOnFocusChangeListener(
                (v, hasFocus) -> {
                    // todo: same here, call primitive function or make it clear this is just lambda
                    AddUserActivity.this.validateLongitude(etLong, v, hasFocus);
                }
        );

        // Extras present means change mode; the contact row id is read from the CONTACT key.
        Bundle extras = getIntent().getExtras();
        CheckBox cbPlaceTime = (CheckBox) findViewById(R.id.cb_place_time);

        //When adding birthplace and time are initially not set
        etTime.setEnabled(false);
        // Time and place stay disabled until the place-and-time box enables them, either in
        // setCoordinateViewsVisible or in the change-mode branch below.
        etPlace.setEnabled(false);

        if (extras != null) {
            logger.log(LogLevel.Debug, TAG, "onCreate", "Started with extras -> changeUserActivity");
            addMode = false;
            getSupportActionBar().setTitle(R.string.title_addUser_as_change_user_activity);
            // Bundle.getLong returns 0 when the key is missing.
            long rowId = extras.getLong("CONTACT");
            DatabaseAdapter db = new DatabaseAdapter(getApplicationContext());
            db.open();
            Cursor cCurrentContact = db.fetchContact(rowId);
            db.close();
            if (cCurrentContact != null) {
                // The contact is built from the cursor before the cursor is closed on the next
                // line.
                AstroContact contact = new AstroContact(cCurrentContact, null);
                cCurrentContact.close();
                TextView tvName = (TextView) findViewById(R.id.etFirstName);
                EditText tvBirthPlace = (EditText) findViewById(R.id.et_birth_place);
                TextView etLatitude = (TextView) findViewById(R.id.tv_latitude);
                TextView etLongitude = (TextView) findViewById(R.id.tv_longitude);

                tvName.setText(contact.getFirstName());
                tvBirthPlace.setText(contact.getBirthPlaceName());
                etLatitude.setText(String.valueOf(contact.getBirthPlaceLatitude(false)));
                etLongitude.setText(String.valueOf(contact.getBirthPlaceLongitude(false)));

                final int day = contact.getBirthDay();
                final int month = contact.getBirthMonth();
                final int year = contact.getBirthYear();
                final int hour = contact.getBirthHourOfDay();
                final int minute = contact.getBirthMinuteOfDay();
                // The stored zone is kept, so an unchanged geocoded place saves without a new zone
                // search.
                timezoneId = contact.getBirthTimeZone();

                // Example: a contact stored as 14 May 1985, 06:30 with its zone id gives that
                // local time in that zone, and the pickers later keep this zone.
                birthDateTime = new DateTime(year, month, day, hour, minute, 0, DateTimeZone.forID(timezoneId));
                setDateText(day, month, year);

                final CheckBox cbDefUser = (CheckBox) findViewById(R.id.cbDefaultUser);
                cbDefUser.setChecked(contact.isDefaultUser());

                // These setChecked calls run before the checked-change listeners are attached
                // further down, so restoring state does not fire onManualInputToggled, which would
                // empty the loaded coordinates and zone.
                cbPlaceTime.setChecked(contact.isBirthPlaceAndTimeGiven());
                CheckBox cbManualInput = (CheckBox) findViewById(R.id.cb_manual_input);
                cbManualInput.setChecked(contact.isManualBirthPlaceCoordinates());

                if (cbPlaceTime.isChecked()) {
                    etTime.setVisibility(View.VISIBLE);
                    etPlace.setVisibility(View.VISIBLE);
                    cbManualInput.setVisibility(View.VISIBLE);
                    findViewById(R.id.tv_latitude).setVisibility(View.VISIBLE);
                    findViewById(R.id.tv_longitude).setVisibility(View.VISIBLE);
                    etPlace.setEnabled(true);
                    etTime.setEnabled(true);
                    // The birth time is shown only when place and time were given; otherwise the
                    // time field keeps its layout text.
                    setTimeText(hour, minute);
                    if (cbManualInput.isChecked()) {
                        setCoordinatesEditable(true);
                        // clear the time zone so it gets searched again
                        timezoneId = null;
                    } else {
                        setCoordinatesEditable(false);
                    }
                }

                // Keeps the row id for updateContact and updateJournalNames in saveUserData.
                contactId = contact.getId();
            } else {
                logger.log(LogLevel.Error, TAG, "onCreate()", "We started as changeUserActivity, but the contact object was null!");
            }
        } else {
            logger.log(LogLevel.Debug, TAG, "onCreate", "started without extras -> addUserActivity");
            addMode = true;
            // -1 marks a contact that has no row yet.
            contactId = -1L;
        }

        final CheckBox placeInputCb = (CheckBox) findViewById(R.id.cb_place_time);
        // Attached only after the stored state is applied, so loading a contact does not run the
        // visibility handler.
        placeInputCb.setOnCheckedChangeListener((buttonView, isChecked) -> AddUserActivity.this.setCoordinateViewsVisible(etTime, etPlace, cbManual, buttonView, isChecked));

        // handle check on manual input
        final CheckBox manualInputCb = (CheckBox) findViewById(R.id.cb_manual_input);
        // Same ordering reason: attached after the restored check state, so loading does not clear
        // coordinates.
        manualInputCb.setOnCheckedChangeListener((buttonView, isChecked) -> AddUserActivity.this.onManualInputToggled(buttonView, isChecked));

        //get shared prefs and add prefs, for first user store
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        DatabaseAdapter db = new DatabaseAdapter(getApplicationContext());
        db.open();
        // Example: adding with an empty table gives 0 < 1, so first-user setup runs. Editing while
        // only that one contact exists gives 1 < 2, which runs it as well.
        final int minUserCount = (addMode) ? 1 : 2;

        //is this the first user?
        final CheckBox cbNotifications = (CheckBox) findViewById(R.id.cbNotifications);
        // Counts the rows of the contacts table through the adapter's db handle. The notification
        // box is hidden only when enough contacts exist and the default-user box is unchecked;
        // editing the default contact also takes the first-user branch.
        if (DatabaseUtils.queryNumEntries(db.db, "contacts") >= minUserCount && !((CheckBox) findViewById(R.id.cbDefaultUser)).isChecked()) {
            cbNotifications.setVisibility(View.GONE);
        } else {
            logger.log(LogLevel.Debug, TAG, "onCreate()", "We will add the first user now");
            // Read by saveUserData, which then stores the notification choice and calls
            // AstrologyApplication.onFirstUserAdded.
            firstUserSetup = true;
            final CheckBox cbDefault = (CheckBox) findViewById(R.id.cbDefaultUser);
            cbDefault.setChecked(true);
            cbDefault.setEnabled(false);
            cbDefault.setVisibility(View.GONE);
            // The box starts from the stored notification preference, falling back to the
            // pref_notification resource value.
            cbNotifications.setChecked(sharedPref.getBoolean(getString(R.string.pref_key_notification), getResources().getBoolean(R.bool.pref_notification)));

            //Adjust constraints according to visibility
            LinearLayout layLin = (LinearLayout) findViewById(R.id.lay_linear);
            // The default-user box is gone, so lay_linear is anchored directly below the
            // notifications box.
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT);
            lp.topToBottom = R.id.cbNotifications;
            layLin.setLayoutParams(lp);
        }
        // The adapter stays open only for the row count above.
        db.close();
        // ADJUST_PAN moves the window so the focused field stays above the keyboard instead of
        // resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    //anonymous classes in methods
    private void onDateFocusChanged(View v, boolean hasFocus) {
        // Only gaining focus opens the picker; losing it does nothing.
        if (hasFocus) {
            showDatePicker();
        }
    }

    private void onDateClicked(View v) {
        showDatePicker();
    }

    private void onTimeFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            showTimePicker();
        }
    }

    private void onTimeClicked(View v) {
        showTimePicker();
    }

    private void setCoordinateViewsVisible(EditText etTime,
                                           EditText etPlace,
                                           CheckBox cbManual,
                                           CompoundButton buttonView,
                                           boolean isChecked) {

        // Unchecked means no birth time or place: the fields are hidden and disabled, and
        // saveUserData then stores 12:00, an empty place and 0,0 coordinates.
        if (!isChecked) {

            etTime.setVisibility(View.GONE);
            etPlace.setVisibility(View.GONE);
            cbManual.setVisibility(View.GONE);
            findViewById(R.id.tv_latitude).setVisibility(View.GONE);
            findViewById(R.id.tv_longitude).setVisibility(View.GONE);
            etTime.setEnabled(false);
            etPlace.setEnabled(false);
            cbManual.setEnabled(false);
        } else {
            etTime.setVisibility(View.VISIBLE);
            etPlace.setVisibility(View.VISIBLE);
            cbManual.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_latitude).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_longitude).setVisibility(View.VISIBLE);
            etTime.setEnabled(true);
            etPlace.setEnabled(true);
            cbManual.setEnabled(true);
        }
    }

    private void onBirthPlaceFocusChanged(
            CheckBox cbManual,
            EditText etPlace,
            View v,
            boolean hasFocus)
    {
        // Runs on both gaining and losing focus; only losing focus has an effect.
        logger.log(LogLevel.Debug, TAG, "focusChangeListener()", "focus: " + hasFocus);
        if (hasFocus) {
            // we just got focus, nothing to do here
        } else {
            // Any edit of the place may change the location, so the old zone is dropped and
            // saveUserData will search for it again.
            timezoneId = null;

            logger.log(LogLevel.Debug, TAG, "focusChangeListener()", "start new thread");
            // if checkbox manual input is not checked
            // only then start background task for verification
            // otherwise we can continue here

            if (!cbManual.isChecked()) {
                // AsyncTask.execute runs onPreExecute on this thread before returning, so a save
                // started right after sees geocodingActive set.
                PlaceSearchTask task = new PlaceSearchTask();
                task.execute(new String[]{etPlace.getText().toString()});
                logger.log(LogLevel.Debug, TAG, "focusChangeListener()", "thread started");
            }
        }
    }

    /**
     * Turning manual input off empties the coordinates and makes them read-only, so hand-typed
     * values are never kept for a geocoded place. Either way the zone is dropped because the
     * coordinates may change.
     */
    private void onManualInputToggled(CompoundButton buttonView, boolean isChecked) {
        if(isChecked) {
            // manual input, switch on
            setCoordinatesEditable(true);
        } else {
            // manual input, deactivated
            final TextView etLatitude = (TextView) findViewById(R.id.tv_latitude);
            EditText etLongitude = (EditText) findViewById(R.id.tv_longitude);

            etLatitude.setText("");
            etLongitude.setText("");

            setCoordinatesEditable(false);
        }
        // remove possible timezone
        timezoneId = null;
    }

    /**
     * Positive-button handler. The tap has already checked the box, so this call changes nothing
     * and fires no listener.
     */
    public static void onManualInputConfirmed(CheckBox cbManual, DialogInterface dialog, int which) {
        // activate manual coordinate input
        cbManual.setChecked(true);
        // todo: we should still remove possibly entered numbers
        // todo: or previus input or fetched input
        // todo: but do this elsewhere
    }

    /**
     * Unchecking fires onManualInputToggled(false), which empties the coordinates and makes them
     * read-only again.
     */
    public static void onManualInputDeclined(CheckBox cbManual, DialogInterface dialog, int which) {
        // uncheck cause we opened dialog
        cbManual.setChecked(false);
    }

    /**
     * CompoundButton toggles before calling the click listener, so by the time this runs the box
     * is checked and onManualInputToggled has made the coordinates editable; the dialog lets the
     * user keep or revert that. An unchecking tap shows no dialog.
     */
    private void showManualCoordDialog(CheckBox cbManual, View v) {
        // we have just checked and want to show dialog
        if (cbManual.isChecked()) {
            new AlertDialog.Builder(this)
                .setTitle(R.string.title_dialog_add_user_activate_manual_coord_input)
                .setMessage(Html.fromHtml(getString(R.string.txt_dialog_add_user_activiate_manual_ccord_input)))
                .setPositiveButton(android.R.string.yes, (dialog, which) -> AddUserActivity.onManualInputConfirmed(cbManual, dialog, which))
                .setNegativeButton(android.R.string.no,  (dialog, which) -> AddUserActivity.onManualInputDeclined(cbManual, dialog, which))
                .create()
                .show();
        }
    }


    /**********************************************************************************************
     *         Validate user input
     **********************************************************************************************/

    // gets called if latitude focus changes
    private void validateLatitude(EditText etLat, View v, boolean hasFocus) {

        // we got focus, do nothing
        if (!hasFocus) {
            // check if we entered data at all
            if (etLat.getText().length() > 0) {
                // validate value
                if (Math.abs(coordinateOf(etLat)) > 66.5) {
                    // Example: 70 and -67 are cleared with a toast, -45.2 is kept, and a lone "-"
                    // parses to infinity and is cleared too.
                    etLat.setText("");
                    Toast.makeText(this, R.string.toast_latitude_must_be_smaller_sixtysix, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    // gets called if longitude focus changes
    private void validateLongitude(EditText etLong, View v, boolean hasFocus) {

        // we got focus, do nothing
        if (!hasFocus) {
            // Example: 179.95 or -180 is cleared with a toast, while -122.4 is kept. Empty text is
            // skipped, so an empty field stays empty.
            if(etLong.getText().length() > 0) {
                // validate value
                if (Math.abs(coordinateOf(etLong)) > 179.9) {
                    etLong.setText("");
                    Toast.makeText(this, R.string.toast_longitude_must_be_smaller_oneHundretEighty, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * The field's number; text that is no number, such as a lone sign or point, gives infinity,
     * which the range checks refuse.
     */
    private static double coordinateOf(EditText field) {
        // Double.parseDouble trims surrounding spaces, so " 12.5 " gives 12.5; empty text also
        // throws and would give infinity, though both callers skip empty fields.
        try {
            return Double.parseDouble(field.getText().toString());
        } catch (NumberFormatException notANumber) {
            return Double.POSITIVE_INFINITY;
        }
    }

    /**
     * Passes the title and HTML body to InformationDialog through the extra_headline and
     * extra_content argument keys.
     */
    private void showLatLongInfoDialog(final View view) {
        InformationDialog dialog = new InformationDialog();
        String strTitle = getString(R.string.title_dialog_add_user_lat_long_info_field);
        String strContent = getString(R.string.txt_html_dialog_add_user_lat_long_info_field);
        Bundle args = new Bundle();
        args.putString("extra_headline", strTitle);
        args.putString("extra_content", strContent);
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "lat_long_info_field");
    }

    /**
     * Used by setCoordinatesEditable(false); setCoordinatesEditable(true) removes the listener
     * again.
     */
    public final void attachLatLongInfoListener(EditText editTextLatLong) {
        editTextLatLong.setOnClickListener(view -> AddUserActivity.this.showLatLongInfoDialog(view));
    }

    //---------------------------------------------------------------------------------------------
    //           methods for showing DateTimePicker and TimePicker
    //---------------------------------------------------------------------------------------------
    public final void showDatePicker() {
        // The date and time pickers both receive birthDateTime under the DATE key.
        DatePickerFragment date = new DatePickerFragment();
        /**
         * Set Up Current Date Into dialog
         */
        Bundle args = new Bundle();
        // The picker opens on the current birth value, which also carries the zone that
        // onDateSelected keeps.
        args.putSerializable("DATE", birthDateTime);
        date.setArguments(args);

        date.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * Report back through onTimeSelected, which keeps the date and zone of birthDateTime.
     */
    public final void showTimePicker() {
        TimePickerFragment time = new TimePickerFragment();
        /**
         * Set Up Current Date Into dialog
         */
        Bundle args = new Bundle();
        args.putSerializable("DATE", birthDateTime);
        time.setArguments(args);

        time.show(getSupportFragmentManager(), "datePicker");
    }

    //---------------------------------------------------------------------------------------------
    //              GeoCoding: PlaceSearchTask
    //---------------------------------------------------------------------------------------------

    public void onPlacesFound(List addressesList) {
        // Handles geocoding results on the UI thread. No match clears the place and zone, one
        // match fills place and coordinates and then starts a zone search, and several matches
        // open a list to pick from.
        final EditText tvBirthPlace = (EditText) AddUserActivity.this.findViewById(R.id.et_birth_place);
        final TextView tvLatitude = (TextView) AddUserActivity.this.findViewById(R.id.tv_latitude);
        final TextView tvLongitude = (TextView) AddUserActivity.this.findViewById(R.id.tv_longitude);

        String placeText;
        double latitude;
        double longitude;

        /**
         * If the list is empty
         */
        if (addressesList == null || addressesList.size() == 0) {
            // An empty or null list, which getAddressesFromPlace also returns after an
            // IOException, drops any pending save and empties the place fields.
            savePending = false;
            hideProgress();
            logger.log(LogLevel.Debug, TAG, "onPlaceSet()", "No results found");
            Toast.makeText(
                    AddUserActivity.this.getApplicationContext(),
                    R.string.txt_toast_text_can_not_find_place,
                    Toast.LENGTH_SHORT)
                    .show();
            setPlaceInputState(false);
        } else {
            //debug output
            logger.log(LogLevel.Debug, TAG, "onPlaceSet()", "addressesList size=" + addressesList.size());
            // Logs each candidate's country and locality before any result is applied.
            for (int i = 0; i < addressesList.size(); i++) {
                Address address = (Address) addressesList.get(i);
                logger.log(LogLevel.Debug, TAG, "onPlaceSet()", "Place, name: " + address.getCountryName() + "/" + address.getLocality());
            }

            if (addressesList.size() == 1) {
                Address a = (Address) addressesList.get(0);
                // The locality replaces the typed text; the coordinates come from the same
                // address.
                placeText = a.getLocality();
                tvBirthPlace.setText(placeText);
                latitude = a.getLatitude();
                longitude = a.getLongitude();
                tvLatitude.setText(String.valueOf(latitude));
                tvLongitude.setText(String.valueOf(longitude));

                // Locks the coordinate fields that now hold geocoded values.
                setPlaceInputState(true);

                // savePending is left as it is, so when this search serves a save, the found zone
                // resumes saveUserData through onTimeZoneFound. No progress dialog is requested
                // here.
                startTimezoneSearch(latitude, longitude, false, 0);
            } else if (addressesList.size() > 1) {
                // With several matches, a pending save is dropped and its progress dialog closed,
                // so after choosing a place the user presses OK again.
                savePending = false;
                hideProgress();
                PlaceListDialog dialog = new PlaceListDialog();
                Bundle args = new Bundle();
                ArrayList<Place> places = new ArrayList<>();
                for (int i = 0; i < addressesList.size(); i++) {
                    // Each Place carries the feature name, country and coordinates of one address,
                    // in result order.
                    places.add(
                            new Place(
                                    ((Address) addressesList.get(i)).getFeatureName(),
                                    ((Address) addressesList.get(i)).getCountryName(),
                                    ((Address) addressesList.get(i)).getLatitude(),
                                    ((Address) addressesList.get(i)).getLongitude()
                            )
                    );
                }
                // The list travels to PlaceListDialog as a Serializable under PLACE_LIST.
                args.putSerializable("PLACE_LIST", places);
                dialog.setArguments(args);
                dialog.show(getSupportFragmentManager(), "placePicker");
            } else {
                savePending = false;
                hideProgress();
                Toast.makeText(
                        AddUserActivity.this.getApplicationContext(),
                        R.string.txt_toast_text_can_not_find_place,
                        Toast.LENGTH_SHORT)
                        .show();
                setPlaceInputState(false);
            }
        }
    }

    /**
     * Raw AsyncTask that geocodes one place name off the UI thread. onPreExecute and onPostExecute
     * run on the UI thread and set and clear the geocodingActive flag around the background call.
     */
    public class PlaceSearchTask extends AsyncTask {

        /**
         * Asks the platform Geocoder for up to 100 matches of place[0] in the default locale; only
         * the first argument is used.
         */
        public List getAddressesFromPlace(String... place) {
            List<Address> addressesList;
            /**
             * Get address list for place
             */
            Geocoder geocoder = new Geocoder(AddUserActivity.this.getApplicationContext(), Locale.getDefault());
            try {
                addressesList = geocoder.getFromLocationName(place[0], 100);

            } catch (IOException e) {
                //reset flag
                geocodingActive = false;
                // After a lookup failure the save is dropped as well, and the null result later
                // empties the place fields in onPlacesFound.
                savePending = false;
                logger.logException(LogLevel.Error, TAG, "doInBackground()", "IOException while trying to find birth place, perhaps no network connection", e);
                addressesList = null;
            }
            return addressesList;
        }

        /**
         * The flag is cleared before results are handed on, so saveUserData no longer sees
         * geocoding as running.
         */
        public void onGeocodingSuccess(List addressList) {
            //reset flag
            geocodingActive = false;
            AddUserActivity.this.onPlacesFound(addressList);
        }

        @Override
        public void onPreExecute() {
            // Set on the UI thread during execute, before the background work starts.
            geocodingActive = true;
        }

        @Override
        public Object doInBackground(Object[] place) {
            // The varargs array from execute arrives as Object[] and is cast back to String[].
            return getAddressesFromPlace((String[]) place);
        }

        @Override
        public void onPostExecute(Object addressList) {
            // Runs on the UI thread with the list, or null after an IOException.
            onGeocodingSuccess((List) addressList);
        }
    }

    //---------------------------------------------------------------------------------------------
    //              Timezone
    //---------------------------------------------------------------------------------------------
    public final void startTimezoneSearch(double latitude, double longitude, boolean showProgressBar, int tries) {
        // Looks up the zone of a coordinate pair with one GET request, and each failure calls this
        // again with tries + 1. A new request queue is created on every call.
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String url = "";
        String timeZoneKey = "zoneName";
        // Attempts 0 to 3 use the timezonedb URL from preferences and read zoneName; attempts 4 to
        // 6 use the geonames URL and read timezoneId.
        if (tries <= 3) {
            //use Vip Server
            url = prefs.getString(getString(R.string.pref_key_timezonedb_url), getString(R.string.pref_timezonedb_url_default)) + "/v2.1/get-time-zone?key=YOUR_TIMEZONEDB_API_KEY&format=json&by=position&lat=" + latitude + "&lng=" + longitude;
            timeZoneKey = "zoneName";
        } else {
            //use geonames
            url = prefs.getString(getString(R.string.pref_key_geonames_url), getString(R.string.pref_geonames_url_default)) + "/timezoneJSON?lat=" + latitude + "&lng=" + longitude + "&username=YOUR_GEONAMES_USERNAME";
            timeZoneKey = "timezoneId";
        }
        // Copied into a variable that is never reassigned, so the lambdas below can capture it.
        String key = timeZoneKey;
        logger.log(LogLevel.Debug, TAG, "startTimezoneSearchTask", url);

        // method 0 = GET
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(0,
                url,
                null,
                (JSONObject response) -> AddUserActivity.this.onTimezoneResponse(key, latitude, longitude, showProgressBar, tries, response),
                (VolleyError error) -> AddUserActivity.this.onTimezoneError(latitude, longitude, showProgressBar, tries, error));

        final int maxTries = 6;
        // Example: attempt 7 exceeds maxTries, so the request built above is never queued, and the
        // pending save is dropped with a toast.
        if (tries <= maxTries) {
            // Set before queuing, so a save pressed meanwhile waits instead of saving without a
            // zone.
            timezoneSearchActive = true;
            queue.add(jsObjRequest);
            queue.start();
            // Only saveUserData asks for a progress dialog; searches after place selection run
            // silently.
            if(showProgressBar) {
                showProgress(getString(R.string.txt_dialog_collecting_data));
            }
        } else {
            savePending = false;
            timezoneSearchActive = false;
            Toast.makeText(AddUserActivity.this, R.string.txt_can_not_find_time_zone, Toast.LENGTH_LONG).show();
            logger.log(LogLevel.Error, TAG, "failed to find timezone, last tried URL=", url);
        }
    }

    /**
     * A response without the expected key throws JSONException and is treated like a network
     * error: flags are cleared, progress hidden and the next attempt started.
     */
    private void onTimezoneResponse(String key, double latitude, double longitude, boolean showProgressBar, int tries, JSONObject response) {
        String tz;
        try {
            logger.log(LogLevel.Debug, TAG, "startTimezoneSearchTask", "Response "
                    + response.getString(key));
            tz = response.getString(key);
            timezoneSearchActive = false;
            // The flag is cleared before onTimeZoneFound, which may call saveUserData and would
            // otherwise see a search still running.
            onTimeZoneFound(tz);
        } catch (JSONException e) {
            //reset flags
            savePending = false;
            timezoneSearchActive = false;
            hideProgress();
            logger.logException(LogLevel.Error, TAG, "startTimezoneSearchTask", "JSONException while search time zone", e);
            // Example: attempt 3 without zoneName moves on to attempt 4, the first geonames
            // request.
            startTimezoneSearch(latitude, longitude, showProgressBar, tries + 1);
        }
    }

    /**
     * Clearing savePending here means a zone found by a later retry is only stored; the user has
     * to press OK again to save.
     */
    private void onTimezoneError(double latitude, double longitude, boolean showProgressBar, int tries, VolleyError error) {
        //reset flags
        savePending = false;
        timezoneSearchActive = false;
        hideProgress ();
        logger.log(LogLevel.Error, TAG, "startTimezoneSearchTask", "Error Response: " + error.toString());
        startTimezoneSearch(latitude, longitude, showProgressBar, tries + 1);
    }

    public void onTimeZoneFound(String tzId) {
        logger.log(LogLevel.Debug, TAG, "onTimeZoneFound()", "ZoneId: " + tzId);
        // Stored even when empty; onTimeZoneFound then shows a toast, and saveUserData treats the
        // empty id like null.
        timezoneId = tzId;
        hideProgress ();
        // saveUserData sets savePending again when it starts, so it is cleared after the call
        // returns.
        if (savePending && tzId != null && tzId.length() > 0) {
            // With a zone found, the interrupted save runs again; on success it finishes the
            // activity.
            try {
                saveUserData();
            } catch (IOException e) {
                // An IOException from saveUserData is logged and shown as a retry toast.
                logger.logException(LogLevel.Error, TAG, "onCreate()", "fatal error, could not access ephemeris file", e);
                Toast.makeText(AddUserActivity.this, R.string.toast_problem_save_data_please_retry_or_restart_app, Toast.LENGTH_SHORT).show();
            }
            savePending = false;
        } else if (tzId != null && tzId.length() > 0) {
            // merely update time zone
            savePending = false;
        } else if (tzId == null || tzId.length() == 0) {
            // An empty zone cancels a pending save and tells the user no zone was found.
            savePending = false;
            Toast.makeText(AddUserActivity.this, R.string.txt_can_not_find_time_zone, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * True locks the coordinate fields and keeps their text. False empties place, coordinates and
     * zone and re-enables the coordinate fields.
     */
    public final void setPlaceInputState(boolean bPlaceFound){
        final TextView etPlace = (EditText) findViewById(R.id.et_birth_place);
        TextView etLatitude = (TextView) findViewById(R.id.tv_latitude);
        TextView etLongitude = (TextView) findViewById(R.id.tv_longitude);

        if (bPlaceFound) {
            etLatitude.setEnabled(false);
            etLongitude.setEnabled(false);
        } else {
            // A failed lookup leaves no stale place or zone for saveUserData to pick up.
            etPlace.setText("");
            etLatitude.setText("");
            etLatitude.setEnabled(true);
            etLongitude.setText("");
            etLongitude.setEnabled(true);
            timezoneId = null;
        }
    }

    //---------------------------------------------------------------------------------------------
    //              Save Data
    //---------------------------------------------------------------------------------------------
    public final int saveUserData() throws IOException {
        // Validates the form and either saves or starts a missing background step. Return codes: 0
        // saved and finished, -1 name or date missing, -2 waiting for a running search, -3 zone
        // search started, -4 place missing or being searched again, -5 radix could not be built.
        // savePending is set first so another OK press is ignored.
        savePending = true;
        logger.log(LogLevel.Debug, TAG, "saveUserData", "entering");

        //first get input fields
        final EditText etPlace = (EditText) findViewById(R.id.et_birth_place);
        final EditText etName = (EditText) findViewById(R.id.etFirstName);
        final EditText etDate = (EditText) findViewById(R.id.etDate);
        final TextView etLatitude = (TextView) findViewById(R.id.tv_latitude);
        final TextView etLongitude = (TextView) findViewById(R.id.tv_longitude);
        final CheckBox cbDefUser = (CheckBox) findViewById(R.id.cbDefaultUser);
        final CheckBox cbPlaceTime = (CheckBox) findViewById(R.id.cb_place_time);
        final CheckBox cbManual = (CheckBox) findViewById(R.id.cb_manual_input);

        // While a geocode or zone search runs, the save waits behind a progress dialog and returns
        // -2 with savePending still set, so onTimeZoneFound can finish it.
        if ((cbPlaceTime.isChecked()) && (geocodingActive || timezoneSearchActive)) {
            Toast.makeText(AddUserActivity.this, R.string.txt_toast_background_tasks_running, Toast.LENGTH_SHORT).show();
            // When a progress dialog already exists the method does not return here and carries on
            // with the current field values.
            if (progressDialog == null) {
                //todo: better logging information
                showProgress(getString(R.string.txt_dialog_collecting_data));
                logger.log(LogLevel.Debug, TAG, "saveUserData", "returning with -2 while searching places");
                return -2;
            }
        }

        final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // coordinates still being typed by hand are checked as on leaving their fields
        if (cbManual.isChecked()) {
            // Runs the same range checks as leaving the fields. Invalid coordinates are cleared,
            // so they hit the empty-coordinate check below instead of the parse.
            validateLatitude((EditText) etLatitude, etLatitude, false);
            validateLongitude((EditText) etLongitude, etLongitude, false);
        }

        //get user data from layout
        String strBirthPlace = etPlace.getText().toString();
        String strUserFirstName = etName.getText().toString();
        String strBirthDate = etDate.getText().toString();
        String strLatitude = etLatitude.getText().toString();
        String strLongitude = etLongitude.getText().toString();
        boolean isDefaultUser = cbDefUser.isChecked();
        double dLatitude;
        double dLongitude;

        //check user inputs for correctness
        //todo: release user input checking
        if ((strUserFirstName.length() == 0) || (strBirthDate.length() == 0)) {
            // Example: an empty name or empty date field returns -1 with a toast, and savePending
            // is cleared so OK works again.
            logger.log(LogLevel.Debug, TAG, "saveUserData()", "No name was typed in or no date of birth was not typed in!");
            Toast.makeText(AddUserActivity.this, R.string.txt_toast_some_fields_missing, Toast.LENGTH_SHORT).show();
            savePending = false;
            return -1;
        }

        /**
         * if birth place and time are given but the place or its coordinates are missing,
         * the place is searched again
         */

        if ((cbPlaceTime.isChecked()) && ((strBirthPlace.length() == 0) || (strLatitude.length() == 0) || (strLongitude.length() == 0))) {
            // Reached only with place and time given and the place name or a coordinate empty.
            logger.log(LogLevel.Debug, TAG, "saveUserData()", "Birth Place was not found!");
            // An empty place name cannot be searched, so the save is cancelled. Otherwise a new
            // geocode runs, also with manual input on, and savePending stays set so its result can
            // finish the save.
            if(strBirthPlace.length() == 0){
                savePending = false;
                Toast.makeText(AddUserActivity.this, R.string.txt_toast_please_check_the_birth_place, Toast.LENGTH_SHORT).show();
            } else {
                //start new search here
                PlaceSearchTask task = new PlaceSearchTask();
                task.execute(new String[]{etPlace.getText().toString()});
            }
            // Both branches return -4; the search branch leaves savePending set.
            return -4;
        }

        //get values to parse into the respective data types
        if (!cbPlaceTime.isChecked()) {
            // Without place and time, the contact is stored with an empty place and 0,0
            // coordinates.
            strBirthPlace = strLatitude = strLongitude = "";
            dLatitude = dLongitude = 0;
        } else {
            // Coordinates are not empty here, because the -4 check above returned for that case, and
            // typed ones are numbers, because text that is no number was cleared above.
            dLatitude = Double.parseDouble(strLatitude);
            dLongitude = Double.parseDouble(strLongitude);
        }

        // With place and time but no zone, a zone search with a progress dialog starts and the
        // save continues in onTimeZoneFound.
        if ((cbPlaceTime.isChecked()) && ((timezoneId == null) || (timezoneId.length() == 0))) {
            // If a search is already running, the code falls through to the default-zone step
            // below.
            if (!timezoneSearchActive) {
                //start time zone search
                //we come here while saving geocoded user
                Toast.makeText(
                        AddUserActivity.this.getApplicationContext(),
                        R.string.txt_toast_start_search_timezone,
                        Toast.LENGTH_SHORT)
                        .show();
                // Starts at attempt 0 with the coordinates just parsed.
                startTimezoneSearch(dLatitude, dLongitude, true, 0);
                return -3;
            }
        }

        // Reached with an empty zone when place and time are not given or when a zone search is
        // still running.
        if ((timezoneId == null) || (timezoneId.length() == 0)) {
            // Stores the current Joda default zone id of the device.
            timezoneId = DateTime.now().getZone().getID(); //JODA
        }

        //get birth date and time
        DateTime dt;
        int hourOfDay;
        int minuteOfDay;
        // Only the local fields of birthDateTime are used, and the DateTime is rebuilt in
        // timezoneId. Example: 10:15 picked in the device zone and saved with a found zone is
        // still 10:15 local in the found zone.
        int year = birthDateTime.getYear();
        int monthofYear = birthDateTime.getMonthOfYear();
        int dayOfMonth = birthDateTime.getDayOfMonth();
        if (cbPlaceTime.isChecked()){
            hourOfDay = birthDateTime.getHourOfDay();
            minuteOfDay = birthDateTime.getMinuteOfHour();
        } else {
            // Without a birth time, noon is stored: 12:00 on the picked date.
            hourOfDay = 12;
            minuteOfDay = 0;
        }

        DateTimeZone dTz;
        Radix rdx;
        try {
            // The zone id comes from the search, the stored contact or the device default, so by
            // this point it is never empty.
            dTz = DateTimeZone.forID(timezoneId);
            dt = new DateTime(year, monthofYear, dayOfMonth, hourOfDay, minuteOfDay, dTz);
            // The radix takes the local time in the saved zone and both coordinates passed through
            // AngleUtil.toRadians; with no place both coordinates are 0.
            rdx = RadixFactory.createPlacidusRadix(dt, AngleUtil.toRadians(dLongitude), AngleUtil.toRadians(dLatitude));
        } catch (EphemerisException ex) {
            savePending = false;
            logger.logException(LogLevel.Error, TAG, "saveUserData", "EphemerisException thrown while trying to create user", ex);
            Toast.makeText(AddUserActivity.this, R.string.txt_toast_can_not_create_user_ephExc_or_horExc, Toast.LENGTH_SHORT).show();
            return -5;
        } catch (ChartException ex) {
            savePending = false;
            logger.logException(LogLevel.Error, TAG, "saveUserData", "HoroscopeException thrown while trying to create user", ex);
            Toast.makeText(AddUserActivity.this, R.string.txt_toast_can_not_create_user_ephExc_or_horExc, Toast.LENGTH_SHORT).show();
            return -5;
        } catch (HouseException ex) {
            savePending = false;
            logger.logException(LogLevel.Error, TAG, "saveUserData", "Housesystemexception thrown while trying to create user", ex);
            Toast.makeText(AddUserActivity.this, R.string.txt_toast_can_not_create_user_house_exception, Toast.LENGTH_SHORT).show();
            return -5;
        } catch (IllegalStateException ex) {
            savePending = false;
            logger.logException(LogLevel.Error, TAG, "saveUserData", "IllegalStateException thrown while trying to create user", ex);
            Toast.makeText(AddUserActivity.this, R.string.txt_toast_can_not_create_user_ephExc_or_horExc, Toast.LENGTH_SHORT).show();

            // Runs EphemerisInitializer again before returning -5; the user stays on the form with
            // savePending cleared.
            EphemerisInitializer.initializeEphemeris(this);

            return -5;
        }

        // The adapter is opened only after the radix is built, so every failure path above returns
        // without touching the database.
        DatabaseAdapter db = new DatabaseAdapter(getApplicationContext());
        db.open();
        /**
         *  Here we check if we add a user or change a user
         */
        if (addMode) {
            // Add mode passes contactId -1 together with the computed radix and both checkbox
            // states.
            db.createContact(
                    new AstroContact(
                            contactId,
                            strUserFirstName, "", "",
                            year, monthofYear, dayOfMonth,
                            hourOfDay, minuteOfDay,
                            timezoneId,
                            dLatitude, dLongitude, -1.0,
                            strBirthPlace,
                            isDefaultUser,
                            cbPlaceTime.isChecked(),
                            cbManual.isChecked(),
                            rdx));
        } else {
            // Change mode writes the same fields to the existing row identified by contactId.
            db.updateContact(
                    new AstroContact(
                            contactId,
                            strUserFirstName, "", "",
                            year, monthofYear, dayOfMonth,
                            hourOfDay, minuteOfDay,
                            timezoneId,
                            dLatitude, dLongitude, -1.0,
                            strBirthPlace,
                            isDefaultUser,
                            cbPlaceTime.isChecked(),
                            cbManual.isChecked(),
                            rdx));
            // Passes the contact id, the new first name and an empty string, the same empty value
            // used in both contact constructors above.
            db.updateJournalNames(contactId, strUserFirstName, "");
        }


        //first user: store the notification setting
        if(firstUserSetup){
            // On first-user setup, the notification box is written to the notification preference
            // before the application hook is called.
            boolean bNotifications = ((CheckBox)findViewById(R.id.cbNotifications)).isChecked();
            SharedPreferences.Editor editor = sharedPrefs.edit();
            logger.log(LogLevel.Debug, TAG, "saveUserData()", "save first user notifications="+bNotifications);
            editor.putBoolean(getString(R.string.pref_key_notification), bNotifications);

            editor.apply();
            // Called after the contact row is written and before the adapter is closed.
            AstrologyApplication.onFirstUserAdded(getApplicationContext());
        }
        db.close();

        //Startet den Notification-Dienst neu
        //todo: filter on case that Notification is switched off but notification has already been send
        Intent intent = new Intent(getApplicationContext(), AstrologyWakeUpReceiver.class);
        // Sent after every successful save with NOTIFICATION set to false.
        intent.putExtra("NOTIFICATION", false);
        getApplicationContext().sendBroadcast(intent);

        // Reports RESULT_OK to the caller; a save that ends in any negative code keeps the
        // activity open.
        setResult(RESULT_OK);
        finish();
        return 0;
    }

    /**
     * Inflates menu_add_user, whose action_ok and action_cancel items are handled in
     * onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_add_user, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        adBanner.resumeAds();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //clear the focus from last edittext
        EditText tvBirthPlace = (EditText) findViewById(R.id.et_birth_place);
        // Clearing focus from the birth place fires its focus listener first, so a place typed
        // just before pressing OK is geocoded and the save then waits with -2. Moving focus to the
        // name field also ends focus on a coordinate field, which runs its range check.
        tvBirthPlace.clearFocus();
        EditText etFocus = (EditText) findViewById(R.id.etFirstName);
        etFocus.requestFocus();
        switch (item.getItemId()) {
            case R.id.action_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.action_ok:
                // A save that is running or waiting for a search ignores further OK presses.
                if (!savePending) {
                    try {
                        saveUserData();
                    } catch (IOException e) {
                        logger.logException(LogLevel.Error, TAG, "onOptionsItemSelected()", "fatal error, could not access ephemeris file in saveUserData()", e);
                        Toast.makeText(AddUserActivity.this, R.string.toast_problem_save_data_please_retry_or_restart_app, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Ads are paused before the superclass pause call.
        adBanner.pauseAds();
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Ads resume after the superclass has resumed the activity.
        adBanner.onResume();
    }

    /**
     *     Interfaces implementations
     */

    @Override
    public void onDateSelected(int dayOfMonth, int monthOfYear, int year) {
        // Called back by the date picker with the chosen day, month and year.
        logger.log(LogLevel.Debug, TAG, "onDateSelected()", "Entering: year=" + year + " month=" + monthOfYear + " day=" + dayOfMonth + " zone=" + birthDateTime.getZone().getID());

        if (birthDateTime != null) {
            // Keeps hour, minute and zone. Example: 1990-05-10 14:30 with a date of 3 Jan 2000
            // picked becomes 2000-01-03 14:30 in the same zone.
            birthDateTime = new DateTime(year, monthOfYear, dayOfMonth, birthDateTime.getHourOfDay(), birthDateTime.getMinuteOfHour(), 0, DateTimeZone.forID(birthDateTime.getZone().getID()));
        } else {
            birthDateTime = new DateTime(year, monthOfYear, dayOfMonth, 0, 0);
        }
        setDateText(birthDateTime.getDayOfMonth(), birthDateTime.getMonthOfYear(), birthDateTime.getYear());
    }

    @Override
    public void onTimeSelected(int hourOfDay, int minute) {
        // Called back by the time picker with the chosen hour and minute.
        logger.log(LogLevel.Debug, TAG, "onTimeSelected()", "Entering: hour: " + hourOfDay + "minute: " + minute + " zone=" + birthDateTime.getZone().getID());
        if (birthDateTime != null) {
            // Keeps date and zone. Example: 2000-01-03 14:30 with 06:05 picked becomes 2000-01-03
            // 06:05.
            birthDateTime = new DateTime(birthDateTime.getYear(), birthDateTime.getMonthOfYear(), birthDateTime.getDayOfMonth(), hourOfDay, minute, DateTimeZone.forID(birthDateTime.getZone().getID()));
        } else {
            birthDateTime = new DateTime(DateTime.now().getYear(), DateTime.now().getMonthOfYear(), DateTime.now().getDayOfMonth(), hourOfDay, minute);
        }
        setTimeText(birthDateTime.getHourOfDay(), birthDateTime.getMinuteOfHour());
    }

    @Override
    public void onPlaceDeleted(Place place) {
        // Applies a Place chosen from the place list: fills the name and coordinates, locks the
        // coordinate fields and looks up the zone silently. A null place clears everything.
        final EditText etPlace = (EditText) findViewById(R.id.et_birth_place);
        final TextView etLatitude = (TextView) findViewById(R.id.tv_latitude);
        final TextView etLongitude = (TextView) findViewById(R.id.tv_longitude);
        if (place != null) {
            etPlace.setText(place.getName());
            etLatitude.setText(String.valueOf(place.getLatitude()));
            etLongitude.setText(String.valueOf(place.getLongitude()));
            setPlaceInputState(true);
            // savePending was cleared when the list opened, so this search only stores the zone
            // and the user presses OK again to save.
            startTimezoneSearch(place.getLatitude(), place.getLongitude(), false, 0);
        } else {
            Toast.makeText(AddUserActivity.this, R.string.txt_toast_no_place_selected_please_type_in_new, Toast.LENGTH_SHORT).show();
            // Empties place, coordinates and zone so the user can type a new place.
            setPlaceInputState(false);
        }
        // hide keyboard
        View view = this.getCurrentFocus();
        // Closes the soft keyboard of whichever view still has focus after the choice.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
