/*
 * Supplies the rows of a home-screen list widget. Each refresh reads the default contact from the
 * database and loads the ephemeris if needed. It then computes a chart for today at noon and keeps
 * the transit aspects that the Today tab's rules accept, turning each one into a headline.
 * onDataSetChanged fills a list of strings, and getCount and getViewAt serve that list as one-text
 * rows. A failure appends a no-data row after whatever rows were already gathered.
 */
package widget;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import app.ads.AstroTextResolver;
import app.ads.EphemerisInitializer;
import app.contacts.AstroContact;
import app.contacts.AstroDatabase;
import app.contacts.DatabaseAdapter;
import app.transits.TodayTransitsFragment;

import applog.AppLogger;

import astro.angles.Angle;
import astro.dignity.Planet;
import astro.radix.Radix;

import astrology.aspect.Aspect;

import com.dorvelor.astrologyapp.AstrologyApplication;
import com.dorvelor.astrologyapp.R;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Rows of the home-screen widget: the default person's name, then the headlines of today's
 * transits to their chart, picked by the Today tab's rules.
 */
public class ListWidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new TransitRowsFactory(getApplicationContext());
    }

    public static class TransitRowsFactory implements RemoteViewsFactory {
        private final Context context;
        /**
         * Rebuilt only in onDataSetChanged. The position passed to getViewAt indexes it directly.
         */
        private final List<String> rows = new ArrayList<>();

        public TransitRowsFactory(Context context) {
            this.context = context;
        }

        @Override
        public void onCreate() {
        }

        @Override
        public void onDataSetChanged() {
            // Clearing first keeps old rows from surviving a refresh. With no default user, or an
            // empty cursor, the list stays empty.
            rows.clear();
            DatabaseAdapter database = new DatabaseAdapter(context).open();
            Cursor user = database.fetchDefaultUser();
            try {
                if (user != null && user.moveToFirst()) {
                    // Chart computation needs a loaded ephemeris, so it is initialized here if
                    // nothing has loaded it yet.
                    if (!AppLogger.isLoaded()) {
                        EphemerisInitializer.initializeEphemeris(context);
                    }
                    AstroContact contact = new AstroContact(user);
                    rows.add(contact.getDisplayName());
                    // On success the name is row 0 and the headlines follow from row 1.
                    rows.addAll(todaysHeadlines(contact));
                }
            } catch (Exception e) {
                rows.add(context.getString(R.string.txt_widget_no_data));
            } finally {
                // Runs on every path, including a null cursor and a thrown exception.
                database.close();
            }
        }

        private List<String> todaysHeadlines(AstroContact contact) throws Exception {
            TodayTransitsFragment rules = new TodayTransitsFragment();
            Radix natal = contact.getRadix();
            // The transit chart is taken at 12:00 of today in the time zone DateTime.now() uses.
            Radix today = rules.calculateChart(contact, DateTime.now().withTime(12, 0, 0, 0));
            AstroTextResolver names = new AstroTextResolver(context);
            AstroDatabase texts = new AstroDatabase(context);
            texts.open(false, AstrologyApplication.getAppLanguage(context));
            List<String> headlines = new ArrayList<>();
            // Keeps an aspect only if its first point is a transit body and its second point is
            // relevant for this contact. The first point is then cast to Planet.
            for (Object found : natal.getAspectsTo(today, rules.createAspectOrbs(), false)) {
                Aspect aspect = (Aspect) found;
                if (rules.isTransitBody(aspect.getFirst()) && rules.isRelevantAspect(contact, aspect.getSecond())) {
                    Planet.PlanetName planet = ((Planet) aspect.getFirst()).getPlanetName();
                    String headline;
                    String point;
                    // A second point that is not a Planet is treated as an Angle.
                    if (aspect.getSecond() instanceof Planet) {
                        Planet.PlanetName other = ((Planet) aspect.getSecond()).getPlanetName();
                        headline = texts.getTransitAspectPlanetPlanetHeadline(planet, other, aspect.getDefinition().getType());
                        point = names.getPlanetText(other);
                    } else {
                        Angle.AngleName angle = ((Angle) aspect.getSecond()).getAngleName();
                        headline = texts.getTransitAspectPlanetAxisHeadline(planet, angle, aspect.getDefinition().getType());
                        point = names.getAngleText(angle);
                    }
                    // Without a stored headline, the row is built as planet name, aspect name and
                    // point name joined by spaces.
                    headlines.add(headline != null ? headline
                            : names.getPlanetText(planet) + " " + names.getAspectText(aspect.getDefinition().getType()) + " " + point);
                }
            }
            texts.close();
            return headlines;
        }

        @Override
        public void onDestroy() {
            rows.clear();
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget_list_row);
            row.setTextViewText(R.id.tv_widget_row, rows.get(position));
            // An empty fill-in intent makes each row clickable under the list's pending intent
            // template without adding extras.
            row.setOnClickFillInIntent(R.id.tv_widget_row, new Intent());
            return row;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Null lets the host show its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions. With hasStableIds true, row 0 keeps id 0 across refreshes even
            // when its text changes.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }
}
