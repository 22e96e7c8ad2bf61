/*
 * Shows the transit aspects between the current user's stored chart and a chart computed for a
 * chosen date, split into a short-term list and a long-term list. The date is kept at noon in
 * `currentDate`. It is loaded from the "runtime_data" preferences and changed by the back,
 * forward, date and revert buttons or by host callbacks, each change checked by `isDateAllowed`.
 * `refreshTransits` computes the dated chart, and `populateLists` filters its aspects into rows
 * built by `createTransitRow` from icons and texts read through `chartSession`. Every update
 * restarts an 8-second indeterminate progress indicator driven by `handler`. `onViewCreated` must
 * have run before the click, pause and resume paths, which use the views it stores.
 */
package app.transits;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AndroidLogger;
import app.ads.AstroDates;
import app.ads.AstroTextResolver;
import app.astro.coords.AngleUtil;
import app.astro.coords.JulianDayFactory;
import app.contacts.AstroDatabase;
import app.contacts.Contact;
import app.dialogs.DatePickerFragment;
import app.dialogs.OnDateSelectedListener;

import com.android.billingclient.api.ProductDetails;
import com.dorvelor.astrologyapp.AstrologyApplication;
import com.dorvelor.astrologyapp.R;

import app.navigation.ChartDataListener;
import app.navigation.HoroscopeHost;

import ephemeris.ChebyshevEphemeris;
import ephemeris.EphemerisException;

import app.compat.CompatResources;

import logging.Logger;

import applog.AppLogger;

import astro.chart.ChartException;
import calc.NetworkCheck;

import astrology.aspect.Aspect;
import astrology.aspect.AspectDef;
import astrology.aspect.AspectDefFactory;

import astro.angles.Angle;

import texts.AspectTextSource;

import astro.dignity.Planet;

import astro.radix.Radix;
import astro.radix.RadixFactory;

import zodiac.ZodiacPosition;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;

/**
 * The host calls the overridden listener methods (`onCurrentUserChanged`, `onDateChanged`,
 * `refresh`, `release`, `getShareText`) once `onAttach` has registered this instance. `onClick`
 * serves the four date buttons.
 */
public class TodayTransitsFragment extends Fragment implements ChartDataListener, View.OnClickListener {

    // constants
    public static final String TAG = TodayTransitsFragment.class.getSimpleName();

    // non-gui members
    public final Handler handler = new Handler();
    /**
     * Set in onCreate and never null after it, so the other methods log through it without a null check.
     */
    public Logger logger;

    /**
     * Scroll positions are saved in onPause and restored in onResume. They stay null until onPause has run once.
     */
    public Parcelable shortTermState;
    public Parcelable longTermState;
    /**
     * Turns planet, angle and aspect enum values into display text for headlines and share text.
     * It is created in `onCreate`.
     */
    public AstroTextResolver formatter;


    // -------------- Data to be displayed  ----------------- //
    // chart data
    public DateTime currentDate;  // member to store the date the transits are calculated for
    /**
     * The fragment only sets host when the attaching context implements HoroscopeHost. onDetach and
     * release set it back to null, so every use outside the click paths checks for null first.
     */
    public HoroscopeHost host;


    // --------------- members for gui ------------------------ //
    public View rootView;  // view for this fragment

    /**
     * Rows whose first body passes `isPersonalPlanet`. The field is assigned in `onViewCreated`
     * and again in `populateLists`, and `onPause` and `onResume` dereference it without a null
     * check.
     */
    public RecyclerView shortTermList;
    /**
     * Rows for the remaining transit bodies, with the same lifecycle as `shortTermList`.
     */
    public RecyclerView longTermList;
    /**
     * The session is opened in initSession and again in onResume and populateLists, and closed in onPause.
     * release drops it without closing it.
     */
    public AspectTextSource chartSession;
    /**
     * Null until `onViewCreated`. Once it is set, the same instance is reused, so
     * `removeCallbacks` can match it.
     */
    public Runnable hideProgressTask;
    /**
     * True while the bar spins. It decides whether a new update starts the animation or only
     * cancels and reposts the pending hide.
     */
    public boolean progressShowing;

    /**
     * The view with id separator, used as a progress line by switching it between indeterminate
     * and determinate mode.
     */
    public ProgressBar progressBar;

    public TodayTransitsFragment() {
        // Required empty public constructor
    }

    /**
     * Runs from `handler` 8 seconds after the most recent trigger. It stops the animation and
     * leaves the view visible.
     */
    private void hideProgress() {
        progressShowing = false;
        progressBar.setIndeterminate(false);
    }

    /**
     * Decides whether the second point of an aspect may be shown, depending on whether the contact
     * has birth place and time. Without them, only planets other than Moon and Mercury pass; natal
     * Venus gives true, the Moon gives false, and the Ascendant gives false because no angle
     * passes. With them, every planet and every angle except Descendant and Imum Coeli passes, so
     * the Ascendant and the Midheaven give true.
     */
    public final boolean isRelevantAspect(Contact contact, ZodiacPosition position) {

        if (!contact.isBirthPlaceAndTimeGiven()) {
            if (position instanceof Planet) {
                if (((Planet) position).getPlanetName() == Planet.PlanetName.Moon || ((Planet) position).getPlanetName() == Planet.PlanetName.Mercury) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        } else {
            if (position instanceof Angle) {
                if (((Angle) position).getAngleName() == Angle.AngleName.Descendant || ((Angle) position).getAngleName() == Angle.AngleName.ImumCoeli) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return true;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context that does not implement `HoroscopeHost` leaves `host` null, and
        // `refreshTransits`, `showUpgradeDialog` and `getShareText` then do nothing or return
        // null.
        if (context instanceof HoroscopeHost) {
            host = (HoroscopeHost) context;
            host.registerListener(this);
        }
        // Called on every attach. Because of its null check it creates a session only once per
        // instance, or again after release.
        initSession(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only the reference is cleared here, while `chartSession` is kept. `release` is the path
        // that also closes and drops the session.
        host = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be assigned before any other method runs, because the other methods log without
        // checking it.
        logger = AndroidLogger.getInstance();
        formatter = new AstroTextResolver(getContext());

        // The "runtime_data" date keys are shared with onClick and onCurrentUserChanged. The month is
        // stored 1-based, which is why Calendar.MONTH gets + 1 as the fallback.
        SharedPreferences sharedPref = getContext().getSharedPreferences("runtime_data", Context.MODE_PRIVATE);
        int currentYear = sharedPref.getInt("CURRENT_YEAR", Calendar.getInstance().get(Calendar.YEAR));
        int currentMonth = sharedPref.getInt("CURRENT_MONTH", Calendar.getInstance().get(Calendar.MONTH) + 1);
        int currentDay = sharedPref.getInt("CURRENT_DAY", Calendar.getInstance().get(Calendar.DATE));

        // Fixing the time at 12:00 keeps every stored date at the same hour, which is the hour
        // `isDateAllowed` also uses for today before counting days.
        currentDate = new DateTime(currentYear, currentMonth, currentDay, 12, 0, 0, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The default Fragment implementation returns no view, so its result is ignored and the
        // inflated layout is returned instead.
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_today, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();

        // save the scrolling position from list view
        shortTermState = shortTermList.getLayoutManager().onSaveInstanceState();

        longTermState = longTermList.getLayoutManager().onSaveInstanceState();

        // onResume reopens the session, so each close here is matched by an open on resume.
        if (chartSession != null) chartSession.close();
        // `progressShowing` stays true after this removal, which is what lets `onResume` post the
        // hide again.
        handler.removeCallbacks(hideProgressTask);

    }

    @Override
    public void onCurrentUserChanged(Contact contact) {
        // This can be called before onViewCreated has created the progress bar and task. In that case only
        // the date is reloaded.
        if (progressBar != null && hideProgressTask != null) {
            if (!progressShowing) {
                progressShowing = true;
                progressBar.setIndeterminate(true);
            } else {
                handler.removeCallbacks(hideProgressTask);
            }
            // Restarts the 8-second countdown from now, whether or not the bar was already
            // spinning.
            handler.postDelayed(hideProgressTask, 8000);
        }

        // `requireContext` throws when the fragment is not attached, so the date reload and
        // refresh are skipped in that state.
        if (isAdded()) {
            SharedPreferences sharedPref = requireContext().getSharedPreferences("runtime_data", Context.MODE_PRIVATE);
            int currentYear = sharedPref.getInt("CURRENT_YEAR", Calendar.getInstance().get(Calendar.YEAR));
            int currentMonth = sharedPref.getInt("CURRENT_MONTH", Calendar.getInstance().get(Calendar.MONTH) + 1);
            int currentDay = sharedPref.getInt("CURRENT_DAY", Calendar.getInstance().get(Calendar.DATE));

            // Built in the same noon form as in `onCreate`. `refreshTransits` then does nothing if
            // no view exists yet.
            currentDate = new DateTime(currentYear, currentMonth, currentDay, 12, 0, 0, 0);
            refreshTransits();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (chartSession != null) {
            // Reopens the session closed in `onPause`. After `release` the field is null and no
            // session is opened.
            chartSession.open(false, AstrologyApplication.getAppLanguage(getContext()));
        }
        // a hide cancelled by onPause is posted again
        if (progressShowing) handler.postDelayed(hideProgressTask, 8000);

        // Restoring with the null state left from before the first onPause leaves the list at the top.
        shortTermList.getLayoutManager().onRestoreInstanceState(shortTermState);
        longTermList.getLayoutManager().onRestoreInstanceState(longTermState);


    }

    /**
     * Builds one share line in the form first, aspect, second. For Mars square Ascendant it gives
     * the Mars text, a space, the square text, a space and the Ascendant text. A first point that
     * is not a planet, or a second that is neither planet nor angle, leaves that part empty while
     * the spaces stay.
     */
    public final String describeTransit(Aspect aspect) {
        StringBuilder sb = new StringBuilder();

        ZodiacPosition posa = aspect.getFirst();
        ZodiacPosition posb = aspect.getSecond();

        if (posa instanceof Planet) {
            sb.append(formatter.getPlanetText(((Planet) posa).getPlanetName()));
        }
        sb.append(" ");
        sb.append(formatter.getAspectText(aspect.getDefinition().getType()));
        sb.append(" ");
        if (posb instanceof Planet) {
            sb.append(formatter.getPlanetText(((Planet) posb).getPlanetName()));
        } else if (posb instanceof Angle) {
            sb.append(formatter.getAngleText(((Angle) posb).getAngleName()));
        }

        return sb.toString();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        logger.log(Logger.LogLevel.Debug, TAG, "onViewCreated", "view created");

        rootView = view;


        (rootView.findViewById(R.id.btn_back)).setOnClickListener(this);
        (rootView.findViewById(R.id.btn_forward)).setOnClickListener(this);
        TextView tv = rootView.findViewById(R.id.btn_date);
        tv.setOnClickListener(this);
        (rootView.findViewById(R.id.btn_revert)).setOnClickListener(this);

        // currentDate comes from onCreate, which always runs before this.
        tv.setText(AstroDates.formatTime(currentDate));

        // Set the adapter
        LinearLayoutManager shortTermLayoutManager = new LinearLayoutManager(getActivity()) {
            //disable scrolling in inner list. Not sure, if this is clean, but the functionality implements the desired behaviour
            @Override
            public boolean canScrollVertically() {
                // Returning false here stops the inner list from scrolling, so the outer layout
                // scrolls the whole page.
                return false;
            }
        };

        // Built the same way as the short-term manager, so this list does not scroll on its own
        // either.
        LinearLayoutManager longTermLayoutManager = new LinearLayoutManager(getActivity()) {
            //disable scrolling in inner list. Not sure, if this is clean, but the functionality implements the desired behaviour
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        // Kept in fields for `onPause` and `onResume`. `populateLists` looks them up again before
        // setting adapters.
        shortTermList = rootView.findViewById(R.id.list_view_short_term_transits);
        shortTermList.setLayoutManager(shortTermLayoutManager);
        longTermList = rootView.findViewById(R.id.list_view_long_term_transits);
        longTermList.setLayoutManager(longTermLayoutManager);


        progressBar = rootView.findViewById(R.id.separator);
        // A single method reference is stored because `Handler.removeCallbacks` only removes the
        // exact Runnable instance that was posted.
        hideProgressTask = TodayTransitsFragment.this::hideProgress;

        // The indicator spins while the first calculation runs and stops by itself after 8
        // seconds.
        progressShowing = true;
        progressBar.setIndeterminate(true);

        handler.postDelayed(hideProgressTask, 8000);

        // Does nothing visible to the lists unless the host, user, logger, network and ephemeris
        // are all ready. Otherwise the empty views are shown.
        refreshTransits();
    }

    // returns true, if date is allowed. If not, the user will be notified, that he has to buy an upgrade
    public final boolean isDateAllowed(DateTime date) {

        // Today at 12:00, matching the noon time of the dates stored in `currentDate`.
        DateTime firstAvailableTransitDate = DateTime.now()
                .hourOfDay()
                .setCopy(12)
                .minuteOfHour()
                .setCopy(0)
                .secondOfMinute()
                .setCopy(0);

        // Without a context the preferences can't be read, so the date is refused, and the click
        // and date paths then call `showUpgradeDialog`.
        if (getContext() == null) {
            return false;
        } else {
            // Key and default both come from resources. True lifts the day window completely.
            boolean hasUpgrade = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(getContext().getString(R.string.pref_key_pur_daily_horoscope_sub), getContext().getResources().getBoolean(R.bool.pref_pur_daily_horoscope_sub_default));

            // Positive for later dates and negative for earlier ones.
            int difference = Days.daysBetween(firstAvailableTransitDate, date).getDays();

            // Without the upgrade, differences 0, 1 and 2 pass, as do -1, -2 and -3. A difference
            // of 3 or -4 fails.
            if (hasUpgrade || (difference >= 0 && difference < 3) || (difference < 0 && difference > -4)) {
                return true;
            } else {
                return false;
            }

        }

    }


    /**
     * The null check makes repeated calls harmless. A null context, possible when the fragment is
     * not attached, creates nothing, and `populateLists` then fills no rows.
     */
    public final void initSession(Context context) {

        if (chartSession == null && context != null) {

            chartSession = new AstroDatabase(context);
            // The reference is replaced by the value open returns.
            chartSession = chartSession.open(false, AstrologyApplication.getAppLanguage(context));

        }
    }

    /**
     * Calculates an outer radix
     */
    public final Radix calculateChart(Contact contact, DateTime date) throws EphemerisException, ChartException {

        Radix outer;
        try {
            // Builds a Placidus chart for the given date at the contact's birthplace coordinates.
            // Any exception other than NullPointerException is passed on to `refreshTransits`.
            outer = RadixFactory.createPlacidusRadix(date,
                    contact.getBirthPlaceLongitude(true), contact.getBirthPlaceLatitude(true));
        } catch (NullPointerException e) {
            // there probably is no user, and therefore we could abort immediately
            logger.log(Logger.LogLevel.Debug, TAG, "createOuterRadix", "Most likely, there was no user - otherwise, we have a problem...");
            // A null result flows into `populateLists`, whose guard then leaves both lists empty.
            return null;
        }
        return outer;

    }


    /**
     * Maps each of the ten listed aspect types to its symbol. Any other type returns null. Needs
     * `rootView`, so it only works after `onViewCreated`.
     */
    public final Drawable getAspectIcon(AspectDef.AspectType type) {
        Drawable returnValue = null;

        switch (type) {
            case Conjunction:
                returnValue = CompatResources.getDrawable(rootView.getContext(), R.drawable.ic_01_conjunction_symbol);
                break;
            case Opposition:
                returnValue = CompatResources.getDrawable(rootView.getContext(), R.drawable.ic_02_opposition_symbol);
                break;
            case Square:
                returnValue = CompatResources.getDrawable(rootView.getContext(), R.drawable.ic_03_square_symbol);
                break;
            case Trine:
                returnValue = CompatResources.getDrawable(rootView.getContext(), R.drawable.ic_04_trine_symbol);
                break;
            case Sextile:
                returnValue = CompatResources.getDrawable(rootView.getContext(), R.drawable.ic_05_sextile_symbol);
                break;
            case Quincunx:
                returnValue = CompatResources.getDrawable(rootView.getContext(), R.drawable.ic_06_quincunx_symbol);
                break;
            case Semi_Sextile:
                returnValue = CompatResources.getDrawable(rootView.getContext(), R.drawable.ic_07_semisextile_symbol);
                break;
            case Quintile:
                returnValue = CompatResources.getDrawable(rootView.getContext(), R.drawable.ic_08_quintil_symbol);
                break;
            case Biquintile:
                returnValue = CompatResources.getDrawable(rootView.getContext(), R.drawable.ic_09_biquintile_symbol);
                break;
            case Semi_Square:
                returnValue = CompatResources.getDrawable(rootView.getContext(), R.drawable.ic_10_semisquare_symbol);
                break;
        }

        return returnValue;
    }

    @Override
    public void onClick(View v) {
        //if there is already a runnable queued, clear it
        if (!progressShowing) {
            progressShowing = true;
            progressBar.setIndeterminate(true);
        } else {
            handler.removeCallbacks(hideProgressTask);
        }
        handler.postDelayed(hideProgressTask, 8000);

        try {
            // The neighbouring day is checked before `currentDate` changes, so a refused date
            // leaves the shown date as it was.
            if (v.getId() == R.id.btn_back) {

                logger.log(Logger.LogLevel.Debug, TAG, "onClick", "back btn clicked");
                if (isDateAllowed(currentDate.minusDays(1))) {
                    currentDate = currentDate.minusDays(1); // we subtract one day
                    refreshTransits();
                } else {
                    showUpgradeDialog();
                }
            } else if (v.getId() == R.id.btn_forward) {

                logger.log(Logger.LogLevel.Debug, TAG, "onClick", "forward btn clicked");
                if (isDateAllowed(currentDate.plusDays(1))) {
                    currentDate = currentDate.plusDays(1); // we add one day
                    refreshTransits();
                } else {
                    showUpgradeDialog();
                }
            } else if (v.getId() == R.id.btn_date) {
                logger.log(Logger.LogLevel.Debug, TAG, "onClick", "date btn clicked");
                // The picker's choice arrives later through `onDateChanged`. The code after this
                // branch still runs with the unchanged date.
                showDatePicker();
            } else if (v.getId() == R.id.btn_revert) {
                // Going back to today goes through `onDateChanged`, so today is also checked. Its
                // difference of 0 passes whenever a context exists.
                onDateChanged(DateTime.now().getYear(),
                        DateTime.now().getMonthOfYear(),
                        DateTime.now().getDayOfMonth());
            }
        } catch (NullPointerException e) {
            logger.log(Logger.LogLevel.Debug, TAG, "onClick", "Nullpointer exception while clicking btn_forward or btn_backward");
            logger.log(Logger.LogLevel.Debug, TAG, "onClick", "Reverting date to today, due to nullpointer exception while clicking btn_forward or btn_backword");
            // Any NullPointerException raised in the branches leads to today through the same
            // path, followed by a toast.
            onDateChanged(DateTime.now().getYear(),
                    DateTime.now().getMonthOfYear(),
                    DateTime.now().getDayOfMonth());
            Toast.makeText(getContext(), R.string.txt_toast_reverting_date_to_today_due_to_an_error, Toast.LENGTH_LONG).show();
        }

        // Stores whatever date the click left, so `onCreate` and `onCurrentUserChanged` reload it.
        // For the revert button, `onDateChanged` has already stored a refused date in the same
        // keys.
        SharedPreferences sharedPref = getContext().getSharedPreferences(
                "runtime_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("CURRENT_YEAR", currentDate.getYear());
        editor.putInt("CURRENT_MONTH", currentDate.getMonthOfYear());
        editor.putInt("CURRENT_DAY", currentDate.getDayOfMonth());
        editor.apply();


        // Relabels the date button after every click, including the date-picker click whose date
        // has not changed yet.
        TextView tv = rootView.findViewById(R.id.btn_date);
        tv.setText(AstroDates.formatTime(currentDate));

        ((OnDateSelectedListener) host).onDateSelected(currentDate.getDayOfMonth(), currentDate.getMonthOfYear(), currentDate.getYear());
    }


    /**
     * Returns the defining data for the five major aspects only. The 1.65° orb is divided by the
     * aspect's default orb, so each entry carries an orb of 1.65°.
     */
    public final List createAspectOrbs() {

        List aspectDefs = new ArrayList<>();

        // The orb is applied in the same way to all five aspects.
        double orb = 1.65;
        // Converts degrees to radians, so 1.65 becomes about 0.0288.
        double aspectOrb = AngleUtil.toRadians(orb);

        AspectDef.AspectType a = AspectDef.AspectType.Conjunction;
        // The value passed is the radian orb divided by the type's `getOrb()`. A type whose
        // `getOrb()` returned 0.1 would get about 0.288.
        aspectDefs.add(AspectDefFactory.create(a, aspectOrb / a.getOrb()));

        a = AspectDef.AspectType.Opposition;
        aspectDefs.add(AspectDefFactory.create(a, aspectOrb / a.getOrb()));

        a = AspectDef.AspectType.Square;
        aspectDefs.add(AspectDefFactory.create(a, aspectOrb / a.getOrb()));

        a = AspectDef.AspectType.Trine;
        aspectDefs.add(AspectDefFactory.create(a, aspectOrb / a.getOrb()));

        a = AspectDef.AspectType.Sextile;
        aspectDefs.add(AspectDefFactory.create(a, aspectOrb / a.getOrb()));

        // A raw List is returned, and `populateLists` passes it straight to `getAspectsTo`.
        return aspectDefs;
    }


    @Override
    public void release() {
        host = null;
        // The close comes before the null assignment so the open session is not left behind. The
        // next `onAttach` then creates a new one in `initSession`.
        if (chartSession != null) chartSession.close();
        chartSession = null;
    }

    /**
     * Covers the four angles. Any other value returns null. Needs `rootView`.
     */
    public final Drawable getAngleIcon(Angle.AngleName type) {
        Drawable returnValue = null;

        switch (type) {
            case Ascendant:
                returnValue = CompatResources.getDrawable(rootView.getContext(), R.drawable.ic_ac);
                break;
            case Midheaven:
                returnValue = CompatResources.getDrawable(rootView.getContext(), R.drawable.ic_mc);
                break;
            case Descendant:
                returnValue = CompatResources.getDrawable(rootView.getContext(), R.drawable.ic_dc);
                break;
            case ImumCoeli:
                returnValue = CompatResources.getDrawable(rootView.getContext(), R.drawable.ic_ic);
                break;
        }

        return returnValue;
    }

    /**
     * Builds one list row with a combined icon, a headline and a meaning text. The first point is
     * cast to Planet without a check, which `populateLists` makes hold by filtering with
     * `isTransitBody`. A second point that is neither planet nor angle leaves the second icon, the
     * texts and the point name null.
     */
    public final TransitRow createTransitRow(Radix chart, Aspect aspect, Radix outerRadix) {
        Drawable planetBackground = null;
        Drawable transitBackground = null;
        String headline = null;
        String text = null;
        Drawable aspectDraw;

        AspectDef.AspectType aspectType = aspect.getDefinition().getType();
        ZodiacPosition pos = aspect.getFirst();
        planetBackground = getPlanetIcon(((Planet) pos).getPlanetName());
        aspectDraw = getAspectIcon(aspectType);

        String pointName = null;
        if (aspect.getSecond() instanceof Planet) {

            Planet.PlanetName planet = ((Planet) aspect.getSecond()).getPlanetName();
            transitBackground = getPlanetIcon(planet);
            // Texts are looked up by first planet, second planet and aspect type. A null headline
            // is replaced further down.
            headline = chartSession.getTransitAspectPlanetPlanetHeadline(((Planet) pos).getPlanetName(), planet, aspectType);
            text = chartSession.getTransitAspectPlanetPlanetMeaning(((Planet) pos).getPlanetName(), planet, aspectType);
            pointName = formatter.getPlanetText(planet);
        } else if (aspect.getSecond() instanceof Angle) {

            Angle.AngleName planet = ((Angle) aspect.getSecond()).getAngleName();
            transitBackground = getAngleIcon(planet);
            // Same lookup pattern for a planet to an angle. The angle's name is stored in a
            // variable called `planet`.
            headline = chartSession.getTransitAspectPlanetAxisHeadline(((Planet) pos).getPlanetName(), planet, aspectType);
            text = chartSession.getTransitAspectPlanetAxisMeaning(((Planet) pos).getPlanetName(), planet, aspectType);
            pointName = formatter.getAngleText(planet);
        }


        // planet icon, combined with a motion marker if the planet is retrograde or stationary
        Drawable planetLayer = planetBackground;
        if (aspect.getFirst() instanceof Planet && ((Planet) aspect.getFirst()).getMotion() == Planet.Motion.Retrograde || ((Planet) aspect.getFirst()).getMotion() == Planet.Motion.Station) {

            Drawable tmp = null;
            if (((Planet) aspect.getFirst()).getMotion() == Planet.Motion.Retrograde) {
                tmp = CompatResources.getDrawable(rootView.getContext(), R.drawable.ic_retrograde);
            } else {
                tmp = CompatResources.getDrawable(rootView.getContext(), R.drawable.ic_station);
            }
            // Layer 0 is the planet symbol. Layer 1 is the retrograde or station marker, sized to
            // a quarter of the planet symbol's minimum size, so a 96-pixel symbol gets a 24 by 24
            // marker.
            Drawable[] ld1 = {planetBackground, tmp};

            LayerDrawable l1 = new LayerDrawable(ld1);

            // Shrinks the planet symbol from the top and the right by the marker's minimum size
            // divided by 1.15. A 46-pixel marker gives an inset of 40.
            l1.setLayerInset(0, 0,
                    (int) ((tmp.getMinimumHeight()) / 1.15),
                    (int) ((tmp.getMinimumWidth()) / 1.15),
                    0);

            l1.setLayerHeight(1, (int) ((planetBackground.getMinimumHeight()) / 4.0));
            l1.setLayerWidth(1, (int) ((planetBackground.getMinimumWidth()) / 4.0));

            l1.setLayerInset(1, (int) ((planetBackground.getMinimumWidth()) / 1.0),
                    0,
                    10,
                    (int) ((planetBackground.getIntrinsicHeight()) / 1.0));

            planetLayer = l1;

        }


        // Places the three icons side by side. Layer 0 is inset on the right by the aspect and
        // second icon widths, layer 1 starts after the planet width, and layer 2 starts after
        // planet plus aspect width. With 48-pixel icons the starts are 0, 48 and 96. The top inset
        // of layers 1 and 2 is the extra height added by a motion marker, and it is 0 when no
        // marker was layered.
        Drawable[] ld2 = {planetLayer, aspectDraw, transitBackground};
        LayerDrawable l2 = new LayerDrawable(ld2);
        l2.setLayerInset(0, 0,
                0,
                aspectDraw.getMinimumWidth() + transitBackground.getMinimumWidth(),
                0);
        l2.setLayerInset(1, planetLayer.getMinimumWidth(),
                planetLayer.getMinimumHeight() - planetBackground.getMinimumHeight(),
                transitBackground.getMinimumWidth(),
                0);
        l2.setLayerInset(2, planetLayer.getMinimumWidth() + aspectDraw.getMinimumWidth(),
                planetLayer.getMinimumHeight() - planetBackground.getMinimumHeight(),
                0,
                0);


        // The fallback headline is built from enum texts, for example the Mars text, the square
        // text and the Venus text separated by spaces.
        if (headline == null)
            headline = formatter.getPlanetText(((Planet) pos).getPlanetName()) + " " + formatter.getAspectText(aspectType) + " " + pointName;

        SharedPreferences sharedPref = androidx.preference.PreferenceManager.getDefaultSharedPreferences(rootView.getContext());


        // Read on every row from the default preferences, with the default taken from resources.
        // `TransitRow` receives it as its last argument.
        boolean use_order_as_degree_value =
                sharedPref.getBoolean(rootView.getContext().getString(R.string.pref_key_aspect_orb_as_degree_value),
                rootView.getContext().getResources().getBoolean(R.bool.pref_aspect_orb_as_degree_value));


        // `getSynastry` is called again for each row with the same arguments, and the Julian day
        // is taken from `currentDate`.
        return new TransitRow(aspect, chart.getSynastry(outerRadix, 0.25f, true, true),
                JulianDayFactory.create(currentDate), headline, text, l2, use_order_as_degree_value);
    }

    /**
     * Covers the ten listed bodies. Any other value returns null. Needs `rootView`.
     */
    public final Drawable getPlanetIcon(Planet.PlanetName type) {
        Drawable planetBackground = null;

        switch (type) {
            case Sun:
                planetBackground = CompatResources.getDrawable(rootView.getContext(), R.drawable.ic_01_sun_symbol);
                break;
            case Moon:
                planetBackground = CompatResources.getDrawable(rootView.getContext(), R.drawable.ic_02_moon_symbol_crescent);
                break;
            case Mercury:
                planetBackground = CompatResources.getDrawable(rootView.getContext(), R.drawable.ic_03_mercury_symbol);
                break;
            case Venus:
                planetBackground = CompatResources.getDrawable(rootView.getContext(), R.drawable.ic_04_venus_symbol);
                break;
            case Mars:
                planetBackground = CompatResources.getDrawable(rootView.getContext(), R.drawable.ic_05_mars_symbol);
                break;
            case Jupiter:
                planetBackground = CompatResources.getDrawable(rootView.getContext(), R.drawable.ic_06_jupiter_symbol);
                break;
            case Saturn:
                planetBackground = CompatResources.getDrawable(rootView.getContext(), R.drawable.ic_07_saturn_symbol);
                break;
            case Uranus:
                planetBackground = CompatResources.getDrawable(rootView.getContext(), R.drawable.ic_08_uranus_symbol);
                break;
            case Neptune:
                planetBackground = CompatResources.getDrawable(rootView.getContext(), R.drawable.ic_09_neptune_symbol);
                break;
            case Pluto:
                planetBackground = CompatResources.getDrawable(rootView.getContext(), R.drawable.ic_10_pluto_symbol);
                break;

        }

        return planetBackground;
    }

    /**
     * Checks the date and shows the upgrade dialog if it is not allowed. The host has already
     * stored the date in "runtime_data"; a refused date is replaced there by the one still shown.
     */
    @Override
    public void onDateChanged(int year, int month, int day) {

        //if there is already a runnable queued, clear it
        if (!progressShowing) {
            progressShowing = true;
            progressBar.setIndeterminate(true);
        } else {
            handler.removeCallbacks(hideProgressTask);
        }
        handler.postDelayed(hideProgressTask, 8000);

        // The noon time matches the form `isDateAllowed` compares against.
        if (isDateAllowed(new DateTime(year, month, day, 12, 0, 0, 0))) {
            currentDate = new DateTime(year, month, day, 12, 0, 0, 0);
            // Only an accepted date updates the label and the lists.
            TextView tv = rootView.findViewById(R.id.btn_date);
            tv.setText(AstroDates.formatTime(currentDate));
            refreshTransits();
        } else {
            // Only the stored keys are rewritten. `currentDate`, the label and the lists keep the
            // old date.
            getContext().getSharedPreferences("runtime_data", Context.MODE_PRIVATE).edit().putInt("CURRENT_YEAR", currentDate.getYear())
                    .putInt("CURRENT_MONTH", currentDate.getMonthOfYear()).putInt("CURRENT_DAY", currentDate.getDayOfMonth()).apply();
            showUpgradeDialog();
        }


    }

    public final void showUpgradeDialog() {
        // Without a host nothing happens at all, not even a toast.
        if (host != null) {
            // Takes the first product from the host's billing list whose id matches the daily
            // subscription, or null.
            ProductDetails purchase = host.getBilling().getPurchases()
                    .stream()
                    .filter(p -> isDailySubscription(p))
                    .findFirst()
                    .orElse(null);

            if (purchase != null && purchase.getProductId().compareTo("daily_horoscope_sub") == 0) {

                List<ProductDetails.SubscriptionOfferDetails> offerDetails2 = purchase.getSubscriptionOfferDetails();

                // A product without offers shows nothing.
                if (offerDetails2 != null && offerDetails2.size() > 0) {

                    PurchaseDialogFragment purchaseFrag = new PurchaseDialogFragment();
                    Bundle args = new Bundle();

                    // Shows the formatted price of the first pricing phase of the first offer.
                    String whatYouBuy = String.format(getString(R.string.upgrade_dialog_daily_horoscope_sub_what_to_buy), offerDetails2.get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice());

                    args.putString("extra_product_heading", purchase.getName());
                    args.putString("extra_product_text", whatYouBuy);
                    args.putString("extra_product_benefit", purchase.getDescription());
                    args.putString("extra_product_id", "daily_horoscope_sub");

                    purchaseFrag.setArguments(args); // assign bundle -> fragment

                    // show the dialog
                    purchaseFrag.show(getParentFragmentManager(), "purDailyHorDialog");
                }
            } else {
                // Shown when no matching product was found in the billing list.
                Toast.makeText(getActivity(), R.string.txt_toast_dailySubscription_needed_but_no_billing_connection, Toast.LENGTH_LONG).show();
            }
        }
    }

    public static boolean isDailySubscription(ProductDetails productData) {
        // `compareTo` returning 0 means the two strings are equal.
        return (productData.getProductId().compareTo("daily_horoscope_sub") == 0);
    }

    public final void showDatePicker() {
        DatePickerFragment fragment = new DatePickerFragment();

        // Send the arguments to the DatePickerFragment
        Bundle args = new Bundle();
        // The picker receives the current date and reports the chosen date back through onDateChanged.
        args.putSerializable("DATE", currentDate);
        fragment.setArguments(args);

        fragment.show(getParentFragmentManager(), "datePicker");
    }

    /**
     * Refreshes the view and calls to update the lists
     */
    public final void refreshTransits() {
        // Before `onViewCreated` there is no view to update, so nothing happens.
        if (rootView != null) {


            // If any of these checks fails, the adapters from the last run stay in place and only
            // the empty views and constraints below are updated.
            if (host != null && host.isDataLoaded() && host.getCurrentUser() != null && AppLogger.isLoaded() && NetworkCheck.isAvailable() && ChebyshevEphemeris.isInstanceCreated()) {
                try {

                    //calculate data needed

                    Radix outer = calculateChart(host.getCurrentUser(), currentDate);
                    // calculate natal chart / make sure we have all data

                    populateLists(host.getCurrentUser(), outer);

                } catch (EphemerisException e) {
                    logger.log(Logger.LogLevel.Error, TAG, "setContent", "EphemerisException", e);
                    // A failed chart calculation still resets both lists, because `populateLists`
                    // with a null chart sets empty adapters.
                    populateLists(host.getCurrentUser(), null);
                } catch (ChartException e) {
                    logger.log(Logger.LogLevel.Error, TAG, "setContent", "HoroscopeException", e);
                    populateLists(host.getCurrentUser(), null);
                }
            }

            // Set empty view for listviews and constraints for divider
            TextView emptyViewShortTerm, emptyViewLongTerm;
            emptyViewShortTerm = rootView.findViewById(R.id.empty_view_short_term_transits);
            emptyViewLongTerm = rootView.findViewById(R.id.empty_view_long_term_transits);
            View divider2 = rootView.findViewById(R.id.divider2);

            ConstraintLayout layout = rootView.findViewById(R.id.transits_layout);

            // Copies the layout's current constraints, edits the copy, and writes it back at once
            // in `applyTo`.
            ConstraintSet cs = new ConstraintSet();
            cs.clone(layout);

            // Set constraints of divider to start and end of layout
            cs.connect(divider2.getId(), ConstraintSet.START, layout.getId(), ConstraintSet.START);
            cs.connect(divider2.getId(), ConstraintSet.END, layout.getId(), ConstraintSet.END);

            // A missing adapter, as before the first successful populate, counts as an empty list.
            if (shortTermList.getAdapter() == null || shortTermList.getAdapter().getItemCount() == 0) {
                // If list is empty, change constraints, make empty view visible and apply constraints to layout
                cs.setVisibility(shortTermList.getId(), ConstraintSet.GONE);
                cs.setVisibility(emptyViewShortTerm.getId(), ConstraintSet.VISIBLE);
                // The divider is attached below whichever of the list or the empty view is
                // visible, so it moves with the visible content.
                cs.connect(divider2.getId(), ConstraintSet.TOP, emptyViewShortTerm.getId(), ConstraintSet.BOTTOM);
            } else {
                // If not empty, change constraints, make empty view gone and apply constraints to layout
                cs.setVisibility(emptyViewShortTerm.getId(), ConstraintSet.GONE);
                cs.setVisibility(shortTermList.getId(), ConstraintSet.VISIBLE);
                cs.connect(divider2.getId(), ConstraintSet.TOP, shortTermList.getId(), ConstraintSet.BOTTOM);
            }

            cs.applyTo(layout);

            // adjust emptyViewLongTerm. If no entries were found, show empty view
            if (longTermList.getAdapter() == null || longTermList.getAdapter().getItemCount() == 0) {
                // long term list is empty, so hide the list and show emptyView
                longTermList.setVisibility(View.GONE);
                emptyViewLongTerm.setVisibility(View.VISIBLE);
            } else {
                // long term list is not empty, so show the list and hide emptyView
                emptyViewLongTerm.setVisibility(View.GONE);
                longTermList.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public String getShareText() {
        StringBuilder sb = new StringBuilder();

        // Returns null when there is no host or user. Otherwise the text has a heading, one line
        // per short-term row, a blank line, a long-term heading and one line per long-term row.
        if (host != null && host.getCurrentUser() != null) {
            sb.append(String.format(getActivity().getString(R.string.txt_action_share_state_today_my_stars), host.getCurrentUser().getDisplayName()));
            sb.append("\n");
            sb.append(getActivity().getString(R.string.txt_action_share_state_today_my_stars_short_term));
            sb.append("\n");

            // Assumes `populateLists` has set a `TransitAdapter`. A missing adapter makes the
            // count call throw.
            TransitAdapter a = (TransitAdapter) shortTermList.getAdapter();

            if (a.getItemCount() > 0) {

                for (int i = 0; i < a.getItemCount(); ++i) {
                    sb.append(describeTransit(a.getAspect(i)));
                    sb.append("\n");
                }
            } else {
                sb.append(getActivity().getString(R.string.txt_action_share_state_today_my_stars_short_term_none));
                sb.append("\n");
            }

            sb.append("\n");
            sb.append(String.format(getActivity().getString(R.string.txt_action_share_state_today_my_stars_long_term), host.getCurrentUser().getDisplayName()));
            sb.append("\n");

            a = (TransitAdapter) longTermList.getAdapter();
            if (a.getItemCount() > 0) {

                for (int i = 0; i < a.getItemCount(); ++i) {
                    sb.append(describeTransit(a.getAspect(i)));
                    sb.append("\n");
                }
            } else {
                sb.append(getActivity().getString(R.string.txt_action_share_state_today_my_stars_long_term_none));
                sb.append("\n");
            }


        } else {
            return null;
        }

        return sb.toString();
    }

    /**
     * Always sets new adapters on both lists, so they are empty when any input is missing. The
     * view lookups repeat onViewCreated and so survive a view being recreated.
     */
    public final void populateLists(Contact profile, Radix outerRadix) {


        //adapter for short term transits
        ArrayList<TransitRow> shortTermTransits = new ArrayList<>();
        TransitAdapter shortTerm = new TransitAdapter(shortTermTransits);
        shortTermList = rootView.findViewById(R.id.list_view_short_term_transits);
        // Disabling nested scrolling, together with the layout managers that refuse vertical
        // scrolling, leaves all scrolling to the enclosing layout.
        shortTermList.setNestedScrollingEnabled(false);

        //adapter for long term transits
        ArrayList<TransitRow> longTermTransits = new ArrayList<>();
        TransitAdapter longTerm = new TransitAdapter(longTermTransits);
        longTermList = rootView.findViewById(R.id.list_view_long_term_transits);
        longTermList.setNestedScrollingEnabled(false);


        //populating lists with data from contact

        if (chartSession != null && outerRadix != null && profile != null && getContext() != null) {
            // The session is opened again before the text lookups in `createTransitRow`.
            chartSession.open(false, AstrologyApplication.getAppLanguage(getContext()));
            Radix chart = profile.getRadix();

            TextView userInfo = rootView.findViewById(R.id.user_info);
            userInfo.setText(profile.getDisplayName());

            // Finds the aspects between the profile's stored chart and the dated chart, limited to
            // the five definitions from `createAspectOrbs`.
            List<Aspect> aspectList = chart.getAspectsTo(outerRadix, createAspectOrbs(), false);

            for (Aspect a : aspectList) {
                // The first point must be a planet other than the Moon, and the second must pass
                // `isRelevantAspect`. First Mars and second Venus go to the short-term list, while
                // first Saturn and second Sun go to the long-term list.
                if (isTransitBody(a.getFirst()) && isRelevantAspect(profile, a.getSecond())) {
                    if (isPersonalPlanet((Planet) a.getFirst())) {
                        shortTermTransits.add(createTransitRow(chart, a, outerRadix));
                    } else {
                        longTermTransits.add(createTransitRow(chart, a, outerRadix));
                    }
                }
            }
        }

        // Set even when the guard failed, which is how both lists become empty.
        shortTermList.setAdapter(shortTerm);
        longTermList.setAdapter(longTerm);
    }


    /**
     * Moon, Mercury, Venus, Sun and Mars count as personal. In `populateLists` the Moon has
     * already been removed by `isTransitBody`, so the short-term list only receives Sun, Mercury,
     * Venus and Mars.
     */
    public final boolean isPersonalPlanet(Planet planet) {

        if (planet.getPlanetName() == Planet.PlanetName.Moon
                || planet.getPlanetName() == Planet.PlanetName.Mercury
                || planet.getPlanetName() == Planet.PlanetName.Venus
                || planet.getPlanetName() == Planet.PlanetName.Sun
                || planet.getPlanetName() == Planet.PlanetName.Mars) {

            return true;
        } else {
            return false;
        }

    }

    /**
     * True for any planet except the Moon. Angles and other positions give false.
     */
    public final boolean isTransitBody(ZodiacPosition position) {

        boolean b = false;
        if (position instanceof Planet && ((Planet) position).getPlanetName() != Planet.PlanetName.Moon) {
            b = true;
        }

        return b;
    }

    @Override
    public void refresh() {
        // Used by the host to recompute the lists for the current date and user.
        refreshTransits();
    }


}
