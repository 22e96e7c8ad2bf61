/*
 * Supplies the main activity's ViewPager2 with three pages, made fresh by position: user overview,
 * today's transits and horoscope.
 */
package app.navigation;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.dorvelor.astrologyapp.gui.main.MainActivity;

import app.useroverview.UserOverviewFragment;

import app.transits.TodayTransitsFragment;

import app.horoscope.HoroscopeFragment;

public class MainPagerAdapter extends FragmentStateAdapter {

    public MainPagerAdapter(MainActivity fragment) {
        super(fragment);
    }

    @Override
    public int getItemCount() {
        // This count must match the positions handled in createFragment, so only positions 0 to 2
        // are requested.
        return 3;
    }

    @Override
    public Fragment createFragment(int position) {
        if (position == 0) {
            return new UserOverviewFragment();
        } else if (position == 1) {
            return new TodayTransitsFragment();
        } else if (position == 2) {
            return new HoroscopeFragment();
        }
        // Any position out of range falls back to the horoscope page instead of failing.
        return new HoroscopeFragment();
    }
}
