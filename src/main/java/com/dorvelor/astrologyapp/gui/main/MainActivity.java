package com.dorvelor.astrologyapp.gui.main;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.splashscreen.SplashScreen;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager2.widget.ViewPager2;

import app.ads.AdsManager;
import app.ads.BillingService;
import app.ads.AndroidLogger;
import app.ads.InAppUpgradesBilling;
import app.ads.NightModeUtils;
import app.ads.RateThisAppWrapper;
import app.ads.EphemerisInitializer;
import app.ads.EphemerisInstaller;
import app.ads.EphemerisLoadTask;

import app.contacts.AstroContact;
import app.contacts.AstroDatabase;
import app.contacts.Contact;
import app.contacts.DatabaseAdapter;

import app.dialogs.InformationDialog;
import app.dialogs.WhatsNewDialog;
import app.dialogs.OnDateSelectedListener;
import dialogs.UserActions;

import com.android.billingclient.api.ProductDetails;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.dorvelor.astrologyapp.AstrologyApplication;
import com.dorvelor.astrologyapp.R;
import com.dorvelor.astrologyapp.gui.AboutActivity;
import com.dorvelor.astrologyapp.gui.AddNoteActivity;
import com.dorvelor.astrologyapp.gui.AddUserActivity;
import com.dorvelor.astrologyapp.gui.AstrologyBackgroundActivity;
import com.dorvelor.astrologyapp.gui.NoteListActivity;
import com.dorvelor.astrologyapp.gui.PrivacyActivity;
import com.dorvelor.astrologyapp.gui.SettingsActivity;
import com.dorvelor.astrologyapp.gui.upgrades.UpgradesActivity;
import com.dorvelor.astrologyapp.receiver.AstrologyWakeUpReceiver;

import app.navigation.ChartDataListener;
import app.navigation.DrawerItemClickListener;
import app.navigation.DrawerListAdapter;
import app.navigation.HoroscopeHost;
import app.navigation.MainPagerAdapter;

import ephemeris.EphemerisException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import logging.Logger;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, UserActions.Listener, HoroscopeHost, OnDateSelectedListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    private Logger logger;

    private DatabaseAdapter userDatabase;
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private DrawerListAdapter userListAdapter;
    private AlertDialog dialog;
    private ActionBarDrawerToggle drawerToggle;
    private ActivityResultLauncher<Intent> addUserLauncher;

    // RateThisApp
    private RateThisAppWrapper rateThisAppManager;

    private AdsManager adBanner;

    // windows icons and titles
    private String defaultTitle;

    private List<ChartDataListener> listeners;

    // pager adapter and viewpager for the tabs
    private MainPagerAdapter pagerAdapter;
    private ViewPager2 viewPager;
    List<String> tabTitles;
    TabLayout tabLayout;

    private Contact currentUser;
    private boolean dataLoaded;

    private BillingService billing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);
        dataLoaded = false;
        setContentView(R.layout.activity_main);

        this.logger = AndroidLogger.getInstance();
        this.logger.log(Logger.LogLevel.Debug, TAG, "onCreate", "startCreating MainActivity");

        // set up the database
        AstroDatabase db = new AstroDatabase(this);
        // Opening with the app language and closing right away sets up the database before the
        // adapter below opens its own connection.
        db.open(true, AstrologyApplication.getAppLanguage(this));
        db.close();

        this.userDatabase = new DatabaseAdapter(this);
        // This connection stays open until onDestroy closes it.
        userDatabase.open();

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        drawerList = (ListView) findViewById(R.id.lv_navList);

        // setting the windows titles
        this.defaultTitle = getTitle().toString();

        // setup of the navigationDrawer
        addDrawerItems();
        setupDrawer();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        setupTabs();

        FrameLayout adContainerView = findViewById(R.id.adView_container);
        String adID = getString(R.string.ad_banner_main_activity_unten);
        adBanner = new AdsManager(this, adContainerView, adID, null);

        // launcher for the add user activity
        addUserLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::handleAddUserResult);

        { // reset the stored tab in shared preferences
            // Each new activity instance starts on the first tab's stored position, whatever an
            // earlier instance saved.
            SharedPreferences prefs = getSharedPreferences("runtime_data", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("current_tab", 0);
            editor.apply();
        }
    }

    /**
     * Method to process the result, whenever adding a new User has finished.
     *
     * @param result activity result
     */
    private void handleAddUserResult(ActivityResult result) {
        Log.d(TAG, "entering, onActivityResult");
        // Result code 2 is only logged. The drawer list is rebuilt for every result, including a
        // cancel.
        if (result.getResultCode() == 2) {
            Log.d(TAG, "onActivityResult: got result from ADD_CONTACT activity");
        }
        // refresh the user list in the drawer
        addDrawerItems();
    }

    /**
     * Starts the activity to add a note or to view the notes.
     * @param contact astroContact, that was the origin of the event.
     * @param dialog the dialog of this activity that has been clicked.
     * @param whichButton which button.
     */
    private void handleAddNoteChoice(AstroContact contact, DialogInterface dialog, int whichButton) {
        switch (whichButton) {
            // add note
            case DialogInterface.BUTTON_POSITIVE: {
                Intent intent = new Intent(getApplicationContext(), AddNoteActivity.class);
                intent.putExtra("contact_extra", contact);
                startActivity(intent);
                break;
            }
            // read note
            case DialogInterface.BUTTON_NEGATIVE: {
                Intent intent = new Intent(getApplicationContext(), NoteListActivity.class);
                intent.putExtra("contact_extra", contact);
                startActivity(intent);
                break;
            }
        }
    }

    private void loadCurrentUser() {
        dataLoaded = true;
        SharedPreferences prefs = getSharedPreferences("runtime_data", MODE_PRIVATE);
        // holen des aktuellen Nutzers; falls keiner gespeichert ist, wird der Stammbesitzer geladen und die ID gespeichert
        long currentUserId_ = prefs.getLong("_id", 1L);

        // zugriff auf die Datenbank
        DatabaseAdapter databaseAdapter = new DatabaseAdapter(this);
        databaseAdapter.open();
        Cursor cAllContacts = databaseAdapter.fetchContact(currentUserId_);

        // A null cursor or an empty result means the stored or default id has no contact. The user
        // is then asked to add one. Nothing is set as current user, but the listeners are still
        // refreshed below.
        if (cAllContacts == null || !cAllContacts.moveToFirst()) {
            final DialogInterface.OnClickListener onClickListener = this::onAddUserDialogClick;

            // Use the Builder class for convenient dialog construction
            Context contextThemeWrapper = new ContextThemeWrapper(this, R.style.Theme_AppCompat_DayNight);
            AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);
            // Only one such dialog is built at a time, and none while the activity is finishing.
            // The same field also holds the note and share dialogs, so while any of them is set,
            // no new prompt is built.
            if (dialog == null && !isFinishing())
                dialog = builder
                    .setMessage(getString(R.string.title_dialog_main_wantAddUser))
                    .setPositiveButton(android.R.string.yes, onClickListener)
                    .setNegativeButton(android.R.string.no, onClickListener)
                    .show();
        } else { // there is at least one contact
            try {
                // If building the contact fails, the ephemeris is initialised and the same cursor
                // row is read a second time. An IOException on that second try is treated as a
                // disk space problem and reported to the user.
                AstroContact currentUser = new AstroContact(cAllContacts);
                setCurrentUser(currentUser);
            } catch (Exception exception) {
                // initialize the ephemeris and try again
                try {
                    EphemerisInitializer.initializeEphemeris(this);
                    setCurrentUser(new AstroContact(cAllContacts));
                } catch (IOException ioException) { // could not read ephe files - notify user
                    logger.log(Logger.LogLevel.Error, TAG, "onResume", "Not enough free space?", ioException);
                    // The toast and dialog are skipped while finishing, because a fragment dialog
                    // cannot be shown on an activity that is going away.
                    if (!isFinishing()) {
                        Toast.makeText(this, R.string.toast_error_not_enough_disk_space, Toast.LENGTH_SHORT).show();

                        InformationDialog dialog = new InformationDialog();
                        Bundle b = new Bundle();
                        b.putString("extra_headline", getString(R.string.headline_error));
                        b.putString("extra_content", getString(R.string.txt_error_dialog_not_enough_space));
                        dialog.setArguments(b);

                        dialog.show(getSupportFragmentManager(), "html_information_dialog");
                    }
                } catch (Exception ephemerisException) {
                    logger.log(Logger.LogLevel.Error, TAG, "onResume", "Horrible ephemerisException in onResume - this should never happen!");
                }
            }
        }
        if (cAllContacts != null) cAllContacts.close();
        databaseAdapter.close();

        // notify listeners
        if (listeners != null) {
            for (final ChartDataListener listener : listeners) {
                // notify the fragment that it should try to refresh
                listener.refresh();
            }
        }
    }

    /**
     * Opens the editor for the given user.
     * @param contact user that should be edited.
     */
    public void openUserEditor(AstroContact contact) {
        Log.d(TAG, "onUserModified: enter");
        Intent intent = new Intent(this, AddUserActivity.class);
        intent.putExtra("CONTACT", contact.getId());
        addUserLauncher.launch(intent);
    }

    /**
     * This method only sets the user and notifies the listeners.
     * We have another method to load the user from the database.
     *
     * @param currentUser_ Contact
     */
    public void setCurrentUser(Contact currentUser_) {
        this.currentUser = currentUser_;

        // notify listeners
        if (listeners != null) {
            // Listeners are notified even when the user is null. Only the saved id is left
            // unchanged for null.
            for (final ChartDataListener listener : listeners) {
                // notify the fragment
                listener.onCurrentUserChanged(currentUser);
            }
        }

        // A null user does not clear the saved id, so the previous id stays in "runtime_data".
        if (currentUser_ != null) {
            // save the user id
            SharedPreferences prefs = getSharedPreferences("runtime_data", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("_id", currentUser_.getId());
            editor.apply();
        }
    }

    /**
     * Method to setup the navigation drawer.
     */
    private void setupDrawer() {
        Log.d(TAG, "entering, setupDrawer");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        this.drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            // Called when a drawer has settled in a completely open state.
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // The title changes with the drawer state, and the menu is rebuilt for each state.
                getSupportActionBar().setTitle(R.string.title_nvd);
                invalidateOptionsMenu(); // creates call to onCreateOptionsMenu()
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                getSupportActionBar().setTitle(defaultTitle);
                invalidateOptionsMenu(); // creates call to onCreateOptionsMenu()
            }
        };

        // force the hamburger icon to be shown
        drawerToggle.setDrawerIndicatorEnabled(true);

        drawerLayout.addDrawerListener(drawerToggle);

    }

    /**
     * Shares the store link of the app.
     */
    private void shareApp() {
        String shareSubject = getString(R.string.app_name);
        String shareBody = "http://play.google.com/store/apps/details?id=" + getPackageName();
        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
        sendIntent.setType("text/*");
        sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSubject);
        sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sendIntent, getString(R.string.txt_choose_app)));
    }

    /**
     *
     * Shows the dialogs to add or view a note.
     * @param contact where to add note or show notes
     */
    public void showNoteDialog(AstroContact contact) {
        final DialogInterface.OnClickListener listener = (dialogInterface, whichButton) -> handleAddNoteChoice(contact, dialogInterface, whichButton);

        Context contextThemeWrapper = new ContextThemeWrapper(this, R.style.Theme_AppCompat_DayNight);
        dialog = new AlertDialog.Builder(contextThemeWrapper)
                .setMessage(getString(R.string.title_dialog_add_note_or_view_notes))
                .setPositiveButton(R.string.txt_add_note, listener)
                .setNegativeButton(R.string.txt_view_notes, listener)
                .show();
    }

    /**
     * Enables or disables the dark theme / night mode
     * and stores the choice in the shared preferences
     */
    private void applyDarkTheme(boolean dark) {
        // enable/disable dark theme in the GUI

        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // apply dark theme
        NightModeUtils.updateNightMode(this, sharedPref.getBoolean(getString(R.string.pref_key_auto_night_mode), getResources().getBoolean(R.bool.pref_auto_night_mode)), dark);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(getString(R.string.pref_key_force_dark_theme), dark);
        editor.apply();
    }

    @Override
    public void startSubscription(String subscriptionId) {
        // billing is created in onResume, so this must not be called before the first resume.
        List<ProductDetails> productDetailsList = billing.getPurchases();

        Optional<ProductDetails> optionalProductDetails = productDetailsList.stream().filter(productDetails -> {
            return matchesProductId(subscriptionId, productDetails);
        }).findFirst();

        ProductDetails topProductDetails = optionalProductDetails.orElse(null);

        ProductDetails.SubscriptionOfferDetails selected = null;
        // Only the "daily_horoscope_sub" product starts a purchase. Any other id, or no matching
        // product, returns without doing anything.
        if (topProductDetails != null && topProductDetails.getProductId().compareTo("daily_horoscope_sub") == 0) {
            // Get the subscription offers details
            List<ProductDetails.SubscriptionOfferDetails> offers = topProductDetails.getSubscriptionOfferDetails();
            if (offers != null && offers.size() > 0) {
                // The first offer the billing library returns is used. If the list is null or
                // empty, no purchase flow starts.
                selected = offers.get(0); // select the first offer
            }
        }

        if (selected != null)
            billing.launchPurchaseFlow(this, topProductDetails, selected);
    }

    /**
     * Static helper method.
     * @param productId product id to compare with the product details.
     * @param productDetails product details to compare with the id.
     * @return true, if the product id is the same.
     */
    private static boolean matchesProductId(String productId, ProductDetails productDetails) {
        // compareTo returning 0 means the two strings are equal character for character, so this
        // is an exact, case-sensitive match.
        return productDetails.getProductId().compareTo(productId) == 0;
    }

    /** called, whenever our database adapter wants to delete a user.
     *
     * we have to make sure that we have at least one user left. Otherwise we cannot work with the app.
     * @param user user to be deleted from the database.
     */
    @Override
    public void deleteUser(AstroContact user) {
        // delete the user - including the journal

        if (userDatabase.deleteContact(user.getId())) {
            userDatabase.deleteJournalForContact(user.getId());

            // This broadcast tells the wake-up receiver with NOTIFICATION set to false after a
            // contact is removed.
            Intent intent = new Intent(getApplicationContext(), AstrologyWakeUpReceiver.class);
            intent.putExtra("NOTIFICATION", false);
            getApplicationContext().sendBroadcast(intent);

            // The drawer list is rebuilt so the deleted contact no longer appears in it.
            addDrawerItems();
        }  else {
            showToast(R.string.txt_toast_do_not_delete_last_user);
        }
    }

    @Override
    public void onDateSelected(int day, int month, int year) {
        SharedPreferences prefs = getSharedPreferences("runtime_data", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The date is stored before the listeners are told, so it is already saved even if a
        // listener throws.
        editor.putInt("CURRENT_DAY", day);
        editor.putInt("CURRENT_MONTH", month);
        editor.putInt("CURRENT_YEAR", year);
        editor.apply();

        if (listeners != null) {
            for (final ChartDataListener listener : listeners) {
                try {
                    // The arguments go in year, month, day order, which differs from the day,
                    // month, year order of this method.
                    listener.onDateChanged(year, month, day);
                } catch (EphemerisException e) {
                    logger.log(Logger.LogLevel.Error, TAG, "onDateSelected", "An EphemerisException, maybe the date was out of range", e);
                    Toast.makeText(this, R.string.txt_toast_date_out_of_range, Toast.LENGTH_LONG).show();
                }
            }
        }


    }

    /**
     * This method lets other fragments to solve tasks like
     * refresh their data state automatically.
     * @param listener listener that can now use the callback functions.
     */
    @Override
    public void registerListener(ChartDataListener listener) {
        // if the listeners data member is unset, create it here
        if (this.listeners == null) {
            this.listeners = new ArrayList<>();
        }
        // Listeners are added without a duplicate check. Their position in this list is the index
        // shareState uses.
        this.listeners.add(listener);

        // pass the current user to the new listener, if there is one
        if (this.currentUser != null) {
            // A listener registered after the user was loaded gets that user right away, so it
            // does not wait for the next change.
            listener.onCurrentUserChanged(this.currentUser);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first, and only leaves the activity when the drawer is
        // closed.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle needs the new configuration to redraw its indicator correctly.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Runs once the ephemeris installer or loader has finished, so the current user is only built
     * from the database after the ephemeris files are in place. loadCurrentUser sets dataLoaded to
     * true as its first step.
     */
    final Runnable loadDataRunnable = this::loadCurrentUser;

    @Override
    public boolean isDataLoaded() { return dataLoaded; }

    public void onDetailedAnalysis(View view) {
        Toast.makeText(this, "not implemented yet!", Toast.LENGTH_SHORT).show();

        InformationDialog dialog = new InformationDialog();
        Bundle b = new Bundle();
        b.putString("extra_headline", getString(R.string.dialog_feature_announce_detailed_analysis_header));
        b.putString("extra_content", getString(R.string.dialog_feature_announce_detailed_analysis_text));
        dialog.setArguments(b);
        dialog.show(getSupportFragmentManager(), "html_information_dialog");
    }

    public void onOpenNatalChart(View view) {
        Toast.makeText(this, "not implemented yet!", Toast.LENGTH_SHORT).show();

        InformationDialog dialog = new InformationDialog();
        Bundle b = new Bundle();
        b.putString("extra_headline", getString(R.string.dialog_feature_announce_natal_chart_headline));
        b.putString("extra_content", getString(R.string.dialog_feature_announce_natal_chart_text));
        dialog.setArguments(b);
        dialog.show(getSupportFragmentManager(), "html_information_dialog");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // this is called, whenever this activity was already on top of the stack,
        // and then started again
        // for example - click on daily notification when the app is already on the screen.
        Log.d(TAG, "new intent!");
        // The newer intent replaces the old one, so onResume reads the "NOTIFICATION" extra from
        // it.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        adBanner.pauseAds();
        super.onPause();

        // The shared dialog is dismissed on pause so no window outlives the activity. The field is
        // cleared, so loadCurrentUser can prompt again.
        if (dialog != null)
            dialog.dismiss();
        dialog = null;
    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed before the listeners are released and the database is closed.
        adBanner.resumeAds();
        super.onDestroy();

        if (listeners != null) {
            for (final ChartDataListener listener : listeners) {
                // Every registered listener is released here, at the end of the activity's life.
                listener.release();
            }
        }

        // close database
        userDatabase.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is reset on every resume and set back to true when loadCurrentUser runs. Until
        // then, onUserInfoClicked shows a "still loading" toast instead of opening the drawer.
        dataLoaded = false;

        adBanner.onResume();

        // apply the current system language
        AstrologyApplication.setAppLanguage(this, Locale.getDefault().getLanguage());

        Intent intent = getIntent();
        // ask for data
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("NOTIFICATION")) {
            boolean showNotification = intent.getExtras().getBoolean("NOTIFICATION", false);

            Log.d(TAG, "start from notification: " + showNotification);
            if (showNotification) {
                int year = Calendar.getInstance().get(Calendar.YEAR);
                // Calendar.MONTH counts from zero, so it is shifted to the 1-based month that
                // onDateSelected stores. For example, March reads as 2 and is passed on as 3.
                int month = Calendar.getInstance().get(Calendar.MONTH); month += 1;
                int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

                onDateSelected(day, month, year);
            }
        }

        SharedPreferences prefs = getSharedPreferences("runtime_data", MODE_PRIVATE);

        // check first start
        boolean firstStart = prefs.getBoolean("FIRST_START_OF_THE_APP", true);

        // initializes the ephemeris for calculation
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // On the first start the installer task runs. On later starts only the load task runs.
        // Both get the same runnable, so loadCurrentUser follows either path.
        if (firstStart) {
            // setup everything related to first start only
            executor.execute(new EphemerisInstaller(this, loadDataRunnable));
        } else {
            executor.execute(new EphemerisLoadTask(this, loadDataRunnable));
        }
        // shutdown lets the one queued task finish but accepts no new tasks, so the worker thread
        // ends after that task.
        executor.shutdown();

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                logger.log(Logger.LogLevel.Debug, TAG, "onTabSelected", "selectedTab: " + tab.getPosition());
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("current_tab", tab.getPosition());
                editor.apply();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                logger.log(Logger.LogLevel.Debug, TAG, "onTabUnselected", "unselectedTab: " + tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                logger.log(Logger.LogLevel.Debug, TAG, "onTabReselected", "reselectedTab: " + tab.getPosition());
            }
        });

        // A new billing object is created and connected on every resume, and getBilling returns
        // the latest one.
        billing = new InAppUpgradesBilling(this, adBanner);

        // we connect the billing provider.
        billing.connect();


        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        boolean showNotifications = sharedPref.getBoolean(this.getString(R.string.pref_key_notification), getResources().getBoolean(R.bool.pref_notification));
        final boolean darkTheme = sharedPref.getBoolean(this.getString(R.string.pref_key_force_dark_theme), getResources().getBoolean(R.bool.pref_force_dark_theme));

        // apply theme
        applyDarkTheme(darkTheme);

        // update switch gui elements
        SwitchCompat switchNoti = (SwitchCompat) findViewById(R.id.switchDailyNotifications);
        // The switches are set from the stored preferences so they match settings changed in
        // another activity.
        switchNoti.setChecked(showNotifications);
        SwitchCompat forceDarkTheme = (SwitchCompat) findViewById(R.id.switch_force_dark_theme);
        forceDarkTheme.setChecked(darkTheme);


        final SharedPreferences.Editor prefsEditor = sharedPref.edit();
        // show what's new dialog
        boolean showWhatsNewDialog = sharedPref.getBoolean(getString(R.string.pref_key_whats_new_dialog), getResources().getBoolean(R.bool.pref_whats_new_dialog));

        // the dialog is shown only once
        final String _ID_VALUE = this.getString(R.string.pref_key_whats_new_dialog);
        // The flag is cleared before the dialog is shown, so the what's-new dialog appears only
        // once, even if it is closed early.
        prefsEditor.putBoolean(_ID_VALUE, false);
        prefsEditor.apply();

        // show whats new dialog here
        if (showWhatsNewDialog) {
            WhatsNewDialog newDialog = new WhatsNewDialog();
            newDialog.show(getSupportFragmentManager(), "whatsnew");
        } else {
            // rate this app
            int showAfterDays = sharedPref.getInt(getString(R.string.pref_key_rate_this_app_show_day_limit), getResources().getInteger(R.integer.pref_rate_this_app_show_day_limit_default));
            int showAfterStarts = sharedPref.getInt(getString(R.string.pref_key_rate_this_app_show_start_limit), getResources().getInteger(R.integer.pref_rate_this_app_show_start_limit_default));
            int repeatRequestDays = sharedPref.getInt(getString(R.string.pref_key_rate_this_app_repeat_request_day_limit), getResources().getInteger(R.integer.pref_rate_this_app_repeat_request_day_limit_default));
            int repeatRequestStarts = sharedPref.getInt(getString(R.string.pref_key_rate_this_app_repeat_request_start_limit), getResources().getInteger(R.integer.pref_rate_this_app_repeat_request_start_limit_dafault));
            this.rateThisAppManager = new RateThisAppWrapper(this, showAfterDays, showAfterStarts, repeatRequestDays, repeatRequestStarts);
            rateThisAppManager.requestReviewIfEligible(sharedPref.getBoolean(getString(R.string.pref_key_check_review_conditions), getResources().getBoolean(R.bool.pref_check_review_conditions)));
        }
    } // end of onResume

    /**
     * In the main activity there is a event when the user
     * clicks on the picture or the name
     * @param view the user overview fragment.
     */
    public void onUserInfoClicked(View view) {
        // A default user alone is not enough. The drawer only opens once loading has finished, and
        // the add-contact screen opens only after loading, when there is still no user.
        if (userDatabase.fetchDefaultUser() != null && dataLoaded) {
            drawerLayout.openDrawer(GravityCompat.START);
        } else if (!dataLoaded) {
            // dont let the user wait
            Toast.makeText(this, R.string.toast_still_loading_data, Toast.LENGTH_LONG).show();
        } else {
            startAddContactActivity(null);
        }
    }

    /** sharing the state of the current tab with other apps
     *
     * @param view caller of this method
     */
    public void shareState(View view) {
        StringBuilder sb = new StringBuilder();
        SharedPreferences prefs = getSharedPreferences("runtime_data", MODE_PRIVATE);
        // The position comes from the tab listener in onResume. onCreate resets it to 0, so
        // without a tab change the first tab is shared.
        int i_ = prefs.getInt("current_tab", 0);

        // Only tabs 0 and 1 have share text. Tab 2, the star sign overview, gets an explanatory
        // dialog instead. The index is also used to look up listeners, so it relies on the
        // fragments registering in tab order.
        if (i_ >= 0 && i_ < 2) {
            try {
                String shareSubject = getString(R.string.app_name);
                sb.append(listeners.get(i_).getShareText()).append("\n");
                sb.append(String.format(getString(R.string.txt_action_share_state_createdWith), getString(R.string.app_name))).append("\n");

                sb.append("http://play.google.com/store/apps/details?id=").append(getPackageName()).append("\n");
                Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                sendIntent.setType("text/*");
                sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSubject);
                sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, sb.toString());
                startActivity(Intent.createChooser(sendIntent, getString(R.string.txt_choose_app)));
            } catch (Exception exception) {
                Toast.makeText(this, R.string.txt_toast_error_while_sharing_retry, Toast.LENGTH_LONG).show();
            }
        } else {
            Context contextThemeWrapper = new ContextThemeWrapper(this, R.style.Theme_AppCompat_DayNight);
            dialog = new AlertDialog.Builder(contextThemeWrapper)
                    .setMessage(getString(R.string.txt_action_share_star_sign_overview_no_share_feature))
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    /**
     * Starts an activity allowing the user to add a contact.
     *
     * @param view caller of this method, may be null.
     */
    @Override
    public void startAddContactActivity(View view) {
        Intent intent = new Intent(this, AddUserActivity.class);
        try {
            // launch throws IllegalStateException if the launcher is not usable in the current
            // state. Here it is only logged.
            addUserLauncher.launch(intent);
        } catch (IllegalStateException illegalStateException) {
            logger.log(Logger.LogLevel.Debug, TAG, "startAddContactActivity", "trying to start add contact activity in illegal state");
        }
    }

    /**
     * On shows daily notifications event.
     * @param view switch view.
     */
    public void switchDailyNotifications(View view) {
        SwitchCompat sw = (SwitchCompat) view;
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(this.getString(R.string.pref_key_notification), sw.isChecked());
        editor.apply();
        // The notification schedule is updated right after the new choice is stored.
        AstrologyApplication.scheduleNotification(this);
    }

    /**
     * On force dark theme event.
     * @param view switch view.
     */
    public void switchForceDarkTheme(View view) {
        SwitchCompat sw = (SwitchCompat) view;
        applyDarkTheme(sw.isChecked());
    }

    /**
     * Simple handler of the addUserDialog button.
     *
     * @param dialog dialog of the user choice.
     * @param whichButton positive vs negative answer.
     */
    private void onAddUserDialogClick(DialogInterface dialog, int whichButton) {
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                startAddContactActivity(null);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                // nothing to do if user denies
                break;
        }
    }

    /**
     * Small helper method to toast messages.
     * @param message id of the string to be toasted.
     */
    private void showToast(int message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The has to adjust the drawer layout, whenever new
     * users are added to the database.
     */
    private void addDrawerItems() {
        Log.d(TAG, "entering, addDrawerItems");
        Cursor cursor = userDatabase.fetchAllContacts();
        // On an empty cursor, reading the first row throws CursorIndexOutOfBoundsException. That
        // is caught, and the drawer gets an empty list.
        cursor.moveToFirst();

        // items for the list
        List<AstroContact> contacts = new ArrayList<>();
        try {
            do {
                contacts.add(new AstroContact(cursor, null));
            } while(cursor.moveToNext());
        } catch (CursorIndexOutOfBoundsException cursorIndexOutOfBoundsException) {
            Log.e(TAG, "hope this is the first start of the app!", cursorIndexOutOfBoundsException);
        } catch (NullPointerException nullPointerException) {
            Log.e(TAG, "NullPointer should never happen!", nullPointerException);
        }
        cursor.close();

        // A new adapter and click listener are set on each call, so the drawer always shows the
        // current rows.
        userListAdapter = new DrawerListAdapter(this, new ArrayList<>(contacts));
        drawerList.setAdapter(userListAdapter);

        // providing a Listener
        drawerList.setOnItemClickListener(new DrawerItemClickListener(this, this.drawerLayout, userListAdapter, drawerList));
        drawerList.setLongClickable(true);
    }

    /**
     * Just a simple Resources-getString converter method.
     * @param id the resource id to load as string.
     * @return the string, converted from the id.
     */
    private String transformIdToString(int id) {
        return getResources().getString(id);
    }

    /**
     * Method which setsup the Views, which are responsible for displaying the horoscopes.
     */
    private void setupTabs() {
        this.viewPager = findViewById(R.id.viewPager);
        this.tabLayout = findViewById(R.id.tabLayout);

        //Set up the ViewPager with the sections adapter.
        this.pagerAdapter = new MainPagerAdapter(this);

        // The order of these titles must match the order of the pages in MainPagerAdapter.
        // configureTab reads the title by page position.
        this.tabTitles = new ArrayList<>();
        this.tabTitles.add(transformIdToString(R.string.title_user_overview_fragment_tab));
        this.tabTitles.add(transformIdToString(R.string.title_today_fragment_tab));
        this.tabTitles.add(transformIdToString(R.string.title_star_sign_overview_tab));

        this.viewPager.setAdapter(pagerAdapter);

        // The limit of 3 covers all three tabs, so each fragment stays alive and registered with
        // this activity.
        this.viewPager.setOffscreenPageLimit(3);
        TabLayoutMediator mediator = new TabLayoutMediator(this.tabLayout, this.viewPager, this::configureTab);
        mediator.attach();
    }

    private void configureTab(final TabLayout.Tab tab, final int position){
        tab.setText(tabTitles.get(position));
    }

    /**
     * Closes the drawer when a navigation item is selected.
     *
     * @param anavigationItem The selected navigation item.
     * @return always true.
     */
    @Override
    @SuppressWarnings("StatementWithEmptyBody")
    public boolean onNavigationItemSelected(MenuItem anavigationItem) {
        drawerLayout.closeDrawer(GravityCompat.START);

        // Every navigation item only closes the drawer and reports itself as handled.
        return true;
    }


    /**
     * the currently active contact.
     *
     * @return contact object from database.
     */
    @Override
    public Contact getCurrentUser() {
        return this.currentUser;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_settings) {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
            Log.d(TAG, "onOptionsItemSelected: settings not implemented");
            return true;
        } else if (item.getItemId() == R.id.action_share) {
            shareApp();
            return true;
        } else if (item.getItemId() == R.id.action_upgrades) {
            Intent intent = new Intent(this, UpgradesActivity.class);
            startActivity(intent);
            return true;
        } else if (item.getItemId() == R.id.action_rate_this_app) {
            Intent intent;
            try {
                // The market scheme needs a store app. If none can handle it, the same page opens
                // through the web address.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(intent);
            }
            return true;
        } else if (item.getItemId() == R.id.action_about_astrology) {
            Intent back = new Intent(this, AstrologyBackgroundActivity.class);
            startActivity(back);
            return true;
        } else if (item.getItemId() == R.id.action_about) {
            Intent back = new Intent(this, AboutActivity.class);
            startActivity(back);
            return true;
        } else if (item.getItemId() == R.id.action_privacy) {
            Intent back = new Intent(this, PrivacyActivity.class);
            startActivity(back);
            return true;
        }

        // This is reached only for items not handled above. It lets the drawer toggle handle the
        // home button before the default handling runs.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Getter method for the in app billing module.
     * @return billing module to query, purchase and handle inn app actions.
     */
    @Override
    public BillingService getBilling() {
        return this.billing;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // Must run after state is restored, so the hamburger icon matches whether the drawer is
        // open.
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }
}
