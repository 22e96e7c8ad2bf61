/*
 * Builds the star-sign list. For every sign, in ZodiacSign declaration order, it reads the sign's
 * name from the text resolver and its meaning from the database, opened in the app language. It
 * adds the sign's icon and hands the rows to an OverviewAdapter.
 */
package app.horoscope;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AstroTextResolver;
import app.ads.ZodiacIcons;
import app.contacts.AstroDatabase;
import app.useroverview.OverviewAdapter;
import app.useroverview.OverviewItem;

import com.dorvelor.astrologyapp.AstrologyApplication;
import com.dorvelor.astrologyapp.R;

import java.util.ArrayList;

import zodiac.Zodiac;

/**
 * The star-sign tab: the twelve signs with their meanings; a row opens the detail screen.
 */
public class HoroscopeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root is the RecyclerView itself, so it is returned as the fragment's view.
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_horoscope, container, false);
        list.setLayoutManager(new LinearLayoutManager(getContext()));

        AstroTextResolver texts = new AstroTextResolver(getContext());
        AstroDatabase database = new AstroDatabase(getContext());
        // The database must be open before getSignMeaning is called, and it is closed once every
        // meaning is read, before the adapter exists.
        database.open(false, AstrologyApplication.getAppLanguage(getContext()));
        ArrayList<OverviewItem> signs = new ArrayList<>();
        for (Zodiac.ZodiacSign sign : Zodiac.ZodiacSign.values()) {
            signs.add(new OverviewItem(null, texts.getSignText(sign), database.getSignMeaning(sign), ZodiacIcons.getZodiacDrawable(sign)));
        }
        database.close();
        list.setAdapter(new OverviewAdapter(signs));
        return list;
    }
}
