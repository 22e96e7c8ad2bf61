/*
 * Shows a summary of the current user's birth chart as a list of sign placements, with texts from
 * an AstroDatabase text source. The fragment registers as a ChartDataListener with a HoroscopeHost
 * activity. View creation and each host callback run updateLoadingState, which shows a loading
 * spinner until the host, AppLogger, the network and the ephemeris are ready; it then builds the
 * list with bindUserData or shows a prompt to add a contact. A separator bar is also shown as
 * indeterminate for 8000 ms after view creation or a user change, and getShareText turns the bound
 * list into text.
 */
package app.useroverview;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AndroidLogger;
import app.ads.AstroTextResolver;
import app.ads.ZodiacIcons;

import app.contacts.AstroDatabase;
import app.contacts.Contact;

import applog.AppLogger;

import astro.angles.Angle;
import astro.dignity.Planet;
import astro.houses.House;
import astro.radix.Radix;

import com.dorvelor.astrologyapp.AstrologyApplication;
import com.dorvelor.astrologyapp.R;
import com.dorvelor.astrologyapp.gui.main.UserInfoView;

import app.navigation.ChartDataListener;
import app.navigation.HoroscopeHost;

import ephemeris.ChebyshevEphemeris;

import logging.Logger;

import texts.AspectTextSource;
import calc.NetworkCheck;
import zodiac.Zodiac;
import zodiac.ZodiacPosition;

import java.util.ArrayList;

public class UserOverviewFragment extends Fragment implements ChartDataListener {
    public final static String TAG = UserOverviewFragment.class.getSimpleName();
    public final Handler handler = new Handler(); // Handler on the current thread's looper

    /**
     * Created in attachPresenter. It is reopened with the app language in onResume and
     * bindUserData, closed in onPause, and set to null by release.
     */
    public AspectTextSource presenter;
    /**
     * Set only when the attached context implements HoroscopeHost; onDetach and release clear it.
     * While it is null, updateLoadingState keeps the spinner showing and getShareText returns
     * null.
     */
    public HoroscopeHost host;
    public AstroTextResolver formatter;
    public ProgressBar progressBar;
    /**
     * Clears the separator's indeterminate state; it is posted with an 8000 ms delay and removed
     * in onPause so it does not run after the fragment pauses.
     */
    public Runnable resetProgressTask;
    /**
     * True while the separator shows as indeterminate; it tells onCurrentUserChanged whether to start the
     * animation or only push back the pending reset.
     */
    public boolean progressActive;
    /**
     * Holds the layout manager's scroll state from the last onPause, so the list position survives
     * a pause and resume.
     */
    public Parcelable savedLayoutState;
    public View rootView;
    public RecyclerView recyclerView;
    public Logger logger;

    /**
     * Runs from the handler 8000 ms after the last start or user change. It clears the flag so
     * that the next user change starts the animation again instead of only delaying the reset.
     */
    private void resetProgress() {
        progressActive = false;
        progressBar.setIndeterminate(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context that is not a HoroscopeHost leaves host null, so the list never leaves its
        // loading state.
        if (context instanceof HoroscopeHost) {
            host = (HoroscopeHost) context;
            host.registerListener(this);
        }
        // Runs whether or not a host was found, so the text source exists before onCreate and
        // onViewCreated.
        attachPresenter(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set here because onViewCreated logs through it, and onViewCreated runs after
        // onCreate.
        logger = AndroidLogger.getInstance();
        formatter = new AstroTextResolver(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View parent = inflater.inflate(R.layout.fragment_user_overview, container, false);

        return parent;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the list scroll state so onResume can restore it; recyclerView is set in onViewCreated,
        // which must have run first.
        savedLayoutState = recyclerView.getLayoutManager().onSaveInstanceState();
        // Releases the text source while paused; onResume opens it again.
        if (presenter != null) presenter.close();
        // Cancels the pending reset but leaves progressActive true, which tells onResume to post
        // it again.
        handler.removeCallbacks(resetProgressTask);
    }

    @Override
    public void onCurrentUserChanged(Contact contact) {
        // Both fields are null before onViewCreated, so an early user change only updates the
        // loading state.
        if (progressBar != null && resetProgressTask != null) {
            // Example: a change at 0 s starts the animation and posts a reset for 8 s. Another
            // change at 5 s removes that reset and posts a new one, so the animation stops at 13
            // s.
            if(!progressActive){
                progressActive = true;
                progressBar.setIndeterminate(true);
            } else {
                handler.removeCallbacks(resetProgressTask);
            }

            handler.postDelayed(resetProgressTask, 8000);
        }
        updateLoadingState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reopening with the current app language picks up a language chosen while the fragment
        // was paused.
        if(presenter != null)
            presenter.open(false, AstrologyApplication.getAppLanguage(getContext()));
        // a reset cancelled by onPause is posted again
        if (progressActive) handler.postDelayed(resetProgressTask, 8000);

        // Restores the state saved in onPause; on the first resume savedLayoutState is still null.
        recyclerView.getLayoutManager().onRestoreInstanceState(savedLayoutState);
    }


    /**
     * Creates the text source once: an existing presenter or a null context leaves it unchanged.
     * The field takes the instance that open returns, not only the one constructed.
     */
    public final void attachPresenter(Context context) {
        if (presenter == null && context != null) {
            presenter = new AstroDatabase(context);
            presenter = presenter.open(false, AstrologyApplication.getAppLanguage(context));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        logger.log(Logger.LogLevel.Debug, TAG, "onViewCreated", "view created");

        rootView = view;
        // Initial config of the list
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // The list gets its layout manager here, before onPause and onResume use getLayoutManager
        // on it.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list_view_user_overview);
        recyclerView.setLayoutManager(linearLayoutManager);


        progressBar = rootView.findViewById(R.id.separator);
        // reset the indeterminate state after a delay
        resetProgressTask = this::resetProgress;
        progressActive = true;
        progressBar.setIndeterminate(true);
        handler.postDelayed(resetProgressTask,8000);
        // Sets the first visible state, a spinner or the list, when the view is created.
        updateLoadingState();
    }

    private void onAddContactClicked(TextView noUserData, View v) {
       // The prompt view is passed to the host, which starts the add-contact flow.
       this.host.startAddContactActivity(noUserData);
    }

    @Override
    public void refresh() {
        // Runs the full readiness check again, so a host that finished loading leads to the list
        // being shown.
        updateLoadingState();
    }

    @Override
    public void onDateChanged(int year, int month, int day) {

    }

    /**
     * Puts the localized angle and sign names into the axis headline format.
     */
    public final String buildAxisHeadline(Angle.AngleName name, Zodiac.ZodiacSign sign) {
        return String.format(getString(R.string.headline_axis_in_sign),
                formatter.getAngleText(name),
                formatter.getSignText(sign));
    }

    /**
     * Builds the birth-time sentence for the angle, then adds a space and the stored meaning when
     * there is one. Only Ascendant and Midheaven have a meaning lookup, so other angles, or a
     * lookup that returns null, give the sentence alone.
     */
    public final String buildAxisDescription(Angle.AngleName name, Zodiac.ZodiacSign sign) {
        StringBuilder text = new StringBuilder();
        String axis = formatter.getAngleText(name);
        String signText = formatter.getSignText(sign);
        String mainText = getString(R.string.txt_at_the_time_of_your_birth_your_axis_was_in, axis, signText);
        String signAxisMeaning = null;
        text.append(mainText);

        if(name == Angle.AngleName.Ascendant)
            signAxisMeaning = presenter.getRadixAscendantInSignMeaning(sign);
        else if(name == Angle.AngleName.Midheaven)
            signAxisMeaning = presenter.getRadixMidheavenInSignMeaning(sign);

        if(signAxisMeaning != null){
            text.append(" ").append(signAxisMeaning);
        }
        return text.toString();
    }

    /**
     * Puts the localized planet and sign names into the planet headline format.
     */
    public final String buildPlanetHeadline(Planet.PlanetName pname, Zodiac.ZodiacSign sign) {
        String planet = formatter.getPlanetText(pname);
        String signText = formatter.getSignText(sign);
        return String.format(getString(R.string.headline_planet_sign), planet, signText);
    }

    /**
     * Builds the birth-time sentence for the planet, then adds a space and the planet-in-sign
     * meaning when the text source has one; a null meaning leaves the sentence alone.
     */
    public final String buildPlanetDescription(Planet.PlanetName pname, Zodiac.ZodiacSign sign) {
        StringBuilder text = new StringBuilder();
        String planetText = formatter.getPlanetText(pname);
        String signText = formatter.getSignText(sign);
        String mainString = getString(R.string.txt_at_the_time_your_birth_the_planet_was_in_the_sign, planetText, signText);
        text.append(mainString);
        String signPlanetMeaning = presenter.getRadixPlanetInSignMeaning(pname, sign);

        if(signPlanetMeaning != null){
            text.append(" ").append(signPlanetMeaning);
        }
        return text.toString();
    }


    @Override
    public void release() {
        // Clearing presenter lets attachPresenter create a fresh text source on the next attach.
        host = null;
        if (presenter != null) presenter.close();
        presenter = null;
    }

    /**
     * Does nothing until onViewCreated has set rootView. All five readiness checks must pass
     * before the spinner is hidden. With a current user the list is bound; with no user, and the
     * fragment still attached to a context, the add-contact prompt is shown instead. The local
     * progressBar here is the loading spinner, not the separator field.
     */
    public final void updateLoadingState(){
        if(rootView != null) {
            if (host != null && host.isDataLoaded() && AppLogger.isLoaded() && NetworkCheck.isAvailable() && ChebyshevEphemeris.isInstanceCreated()) {
                ProgressBar progressBar = this.rootView.findViewById(R.id.progressBar_loading);
                progressBar.setIndeterminate(false);
                progressBar.setVisibility(View.GONE);
                if (this.host.getCurrentUser() != null) {
                    bindUserData(this.host.getCurrentUser());
                } else if (getContext() != null) {
                    recyclerView.setVisibility(View.GONE);
                    TextView noUserData = (TextView) this.rootView.findViewById(R.id.no_user_data);
                    noUserData.setVisibility(View.VISIBLE);
                    noUserData.setOnClickListener(v -> onAddContactClicked(noUserData, v));
                }
            } else {
                // keep the progress going
                this.rootView.findViewById(R.id.no_user_data).setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                ProgressBar progressBar = this.rootView.findViewById(R.id.progressBar_loading);
                progressBar.setIndeterminate(true);
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void bindUserData(Contact userData) {
        // If any of these is missing the call changes nothing, and the previous list and
        // visibility stay as they were.
        if(presenter != null && rootView != null && userData != null && getContext() != null) {
            rootView.findViewById(R.id.no_user_data).setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            presenter.open(false, AstrologyApplication.getAppLanguage(getContext()));

            Radix radix = userData.getRadix();
            UserInfoView userInfoView = this.rootView.findViewById(R.id.user_info);
            userInfoView.setData(userData);
            String headLine = getString(R.string.headline_star_sign);
            ArrayList<OverviewItem> items = new ArrayList<OverviewItem>();
            int astroResource;
            String description = null;

            // Sun can be calculated always
            ZodiacPosition position = radix.getPlanet(Planet.PlanetName.Sun);
            Zodiac.ZodiacSign sunSign = position.getSign();
            String dominantitem = formatter.getSignText(sunSign);
            String headline = String.format(headLine, dominantitem);
            // The format string gets the sun sign text twice. The trailing space separates it from
            // the meaning added below.
            description = getString(R.string.txt_at_the_time_of_your_birth_sun, dominantitem, dominantitem) + " ";
            String sunMeaning = presenter.getRadixPlanetInSignMeaning(Planet.PlanetName.Sun, sunSign);
            astroResource = ZodiacIcons.getZodiacDrawable(sunSign);
            if(sunMeaning != null){
                description += sunMeaning;
            }
            items.add(new OverviewItem(position, headline, description, astroResource));

            // With birth time and place the list is Sun, Ascendant, Midheaven, Moon, Mercury,
            // Venus and Mars, which is 7 rows. Without them it is Sun, Venus and Mars, which is 3
            // rows.
            if(userData.isBirthPlaceAndTimeGiven()) {
                // find out other elements too
                // Ascendant
                position = radix.getAscendant();
                Zodiac.ZodiacSign sign = position.getSign();
                astroResource = ZodiacIcons.getZodiacDrawable(sign);
                OverviewItem abAscendant = new OverviewItem(position, buildAxisHeadline(Angle.AngleName.Ascendant, sign), buildAxisDescription(Angle.AngleName.Ascendant, sign), astroResource);

                // Midheaven
                position = radix.getMidheaven();
                sign = position.getSign();
                astroResource = ZodiacIcons.getZodiacDrawable(sign);
                OverviewItem abMidheaven = new OverviewItem(position, buildAxisHeadline(Angle.AngleName.Midheaven, sign), buildAxisDescription(Angle.AngleName.Midheaven, sign), astroResource);
                // Moon
                position = radix.getPlanet(Planet.PlanetName.Moon);
                sign = position.getSign();
                astroResource = ZodiacIcons.getZodiacDrawable(sign);
                OverviewItem abMoon = new OverviewItem(position, buildPlanetHeadline(Planet.PlanetName.Moon, sign), buildPlanetDescription(Planet.PlanetName.Moon, sign), astroResource);
                // Mercury
                position = radix.getPlanet(Planet.PlanetName.Mercury);
                sign = position.getSign();
                astroResource = ZodiacIcons.getZodiacDrawable(sign);
                OverviewItem abMercury = new OverviewItem(position, buildPlanetHeadline(Planet.PlanetName.Mercury, sign), buildPlanetDescription(Planet.PlanetName.Mercury, sign), astroResource);
                // append the axis and planet elements
                items.add(abAscendant);
                items.add(abMidheaven);
                items.add(abMoon);
                items.add(abMercury);
            }
            // append other elements
            // Venus
            position = radix.getPlanet(Planet.PlanetName.Venus);
            Zodiac.ZodiacSign sign = position.getSign();
            astroResource = ZodiacIcons.getZodiacDrawable(sign);
            OverviewItem abVenus = new OverviewItem(position, buildPlanetHeadline(Planet.PlanetName.Venus, sign), buildPlanetDescription(Planet.PlanetName.Venus, sign), astroResource);
            // Mars
            position = radix.getPlanet(Planet.PlanetName.Mars);
            sign = position.getSign();
            astroResource = ZodiacIcons.getZodiacDrawable(sign);
            OverviewItem abMars = new OverviewItem(position, buildPlanetHeadline(Planet.PlanetName.Mars, sign), buildPlanetDescription(Planet.PlanetName.Mars, sign), astroResource);
            items.add(abVenus);
            items.add(abMars);
            // A new adapter replaces the whole list on each bind, so getShareText always reads the
            // rows from the last bind.
            OverviewAdapter privacyPolicyAdapter = new OverviewAdapter(items);
            recyclerView.setAdapter(privacyPolicyAdapter);
        }
    }

    @Override
    public String getShareText() {
        String planetsSign = null;
        if(host != null && host.getCurrentUser() != null) {
            StringBuilder shareString = new StringBuilder();
            String planetsSignsString = getActivity().getString(R.string.txt_action_share_state_user_overview_my_component_sign);
            shareString.append(String.format(getActivity().getString(R.string.txt_action_share_state_user_overview_the_stars_at_my_birth), host.getCurrentUser().getDisplayName()));
            shareString.append("\n");
            // The cast expects the adapter that bindUserData set.
            OverviewAdapter adapter = (OverviewAdapter) recyclerView.getAdapter();
            for (int i = 0; i < adapter.getItemCount(); ++i) {
                OverviewItem item = adapter.getItem(i);
                ZodiacPosition point = item.getPoint();
                String sign = formatter.getSignText(point.getSign());
                if (point instanceof Planet)
                    planetsSign = formatter.getPlanetText(((Planet) point).getPlanetName());
                else if (point instanceof Angle)
                    planetsSign = formatter.getAngleText(((Angle) point).getAngleName());
                else if (point instanceof House)
                    planetsSign = formatter.getHouseText(((House) point).getHouseAngle());
                shareString.append(String.format(planetsSignsString, planetsSign, sign));
                shareString.append("\n");
            }
            return shareString.toString();
        } else return null;
    }
}
