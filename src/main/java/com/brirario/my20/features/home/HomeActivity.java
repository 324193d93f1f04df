/*
 * Hosts the five home tabs in a pager under the drawer and moves per-tab state as the driver
 * switches pages. A page change listener tracks the previous page and hands both positions to
 * onTabChanged. onTabChanged starts and stops the fuel tab's location updates, swaps the title for
 * the search view, refetches loads, and hands the toolbar to or from the life tab.
 * HomePagerAdapter records each page it instantiates, which is how the activity reaches those
 * fragments. Intent extras pick the starting tab and can show a restart-rule dialog once on
 * creation.
 */
package com.brirario.my20.features.home;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.brirario.my20.R;
import com.brirario.my20.features.base.basedrawer.BaseDrawerActivity;
import com.brirario.my20.features.home.fuel.FuelFragment;
import com.brirario.my20.features.home.loads.LoadsFragment;
import com.brirario.my20.features.home.logs.HomeLogsFragment;
import com.brirario.my20.features.home.time.TimeClockFragment;
import com.brirario.my20.features.life.LifeFragment;
import com.brirario.my20.utils.Constants;

/**
 * Home hub: the drawer plus five tabs (time clock, logs, loads, fuel, life). Logs is the tab
 * shown first and the one the drawer's home and daily log items return to.
 */
public class HomeActivity extends BaseDrawerActivity {

    /**
     * Tab positions are also pager pages, indexes into the adapter's fragment array, and values
     * for the Constants.Parameters.Tab extra.
     */
    public static final int TAB_TIME_CLOCK = 0;
    public static final int TAB_LOGS = 1;
    public static final int TAB_LOADS = 2;
    public static final int TAB_FUEL = 3;
    public static final int TAB_LIFE = 4;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private SearchView searchView;
    private HomePagerAdapter pagerAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);

        setupDrawer();
        toolbarTitle.setText(R.string.home_activity_title);

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        searchView = findViewById(R.id.searchView);

        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // Starts at the pager's item when the listener is added, so the first jump by
            // setActiveTab is reported as a change from that page.
            private int previous = viewPager.getCurrentItem();

            @Override
            public void onPageSelected(int position) {
                onTabChanged(previous, position);
                previous = position;
            }
        });

        // Without the extra, the logs tab opens. ViewPager clamps an index outside 0 to 4 to the
        // nearest page.
        setActiveTab(getIntent().getIntExtra(Constants.Parameters.Tab, TAB_LOGS));

        // RestartCycleActivity sends the result of a restart rule change here; the message is a
        // string resource that takes the restart hours.
        if (getIntent().getBooleanExtra("show_update_restart_dialog", false)) {
            // A zero message means no resource was sent, and no dialog is shown. The hours fill
            // the resource's format argument.
            int message = getIntent().getIntExtra("retart_dialog_msg", 0);
            int hours = getIntent().getIntExtra("restart_dialog_hours", 0);
            if (message != 0) {
                new AlertDialog.Builder(this)
                        .setMessage(getString(message, hours))
                        .setPositiveButton(R.string.action_ok, null)
                        .create().show();
            }
        }
    }

    public void setActiveTab(int tab) {
        // false jumps without the scroll animation, and onPageSelected still fires when the page
        // changes.
        viewPager.setCurrentItem(tab, false);
    }

    /**
     * Opens the fuel tab and draws the route there. The destination may be null.
     */
    public void gotoRoute(Double lat1, Double lng1, Double lat2, Double lng2) {
        setActiveTab(TAB_FUEL);
        // Null until the fuel page has been instantiated, in which case the tab opens without a
        // route.
        FuelFragment fuelFragment = (FuelFragment) pagerAdapter.getFragment(TAB_FUEL);
        if (fuelFragment != null) {
            fuelFragment.showRoute(lat1, lng1, lat2, lng2);
        }
    }

    private void onTabChanged(int previous, int position) {
        if (previous == TAB_LIFE) {
            LifeFragment lifeFragment = (LifeFragment) pagerAdapter.getFragment(TAB_LIFE);
            if (lifeFragment != null) {
                lifeFragment.prepareToolbarOut();
            }
        }

        // The fuel page kept beside the loads page stays resumed, so its location updates follow
        // the tab.
        FuelFragment fuelFragment = (FuelFragment) pagerAdapter.getFragment(TAB_FUEL);
        // Updates stop only when the fuel page still has a view.
        if (previous == TAB_FUEL && fuelFragment != null && fuelFragment.getView() != null) {
            fuelFragment.stopLocationUpdate();
        }

        if (position == TAB_FUEL) {
            if (fuelFragment != null) {
                // The search view is handed over on each visit, and location updates start only if
                // the fragment is already resumed.
                fuelFragment.setSearchView(searchView);
                if (fuelFragment.isResumed()) {
                    fuelFragment.startLocationUpdate();
                }
            }
            searchView.setVisibility(View.VISIBLE);
            toolbarTitle.setVisibility(View.GONE);
        } else {
            searchView.setVisibility(View.GONE);
            toolbarTitle.setVisibility(View.VISIBLE);
        }

        // The loads list is fetched each time its tab is shown.
        if (position == TAB_LOADS) {
            LoadsFragment loadsFragment = (LoadsFragment) pagerAdapter.getFragment(TAB_LOADS);
            // Skipped until the loads page has its view.
            if (loadsFragment != null && loadsFragment.getView() != null) {
                loadsFragment.fetchLoads();
            }
        }

        if (position == TAB_LIFE) {
            LifeFragment lifeFragment = (LifeFragment) pagerAdapter.getFragment(TAB_LIFE);
            if (lifeFragment != null) {
                lifeFragment.prepareToolbarIn();
            }
        }
    }

    /**
     * Keeps the fragments it creates so the activity can reach the fuel and life tabs.
     */
    private class HomePagerAdapter extends FragmentPagerAdapter {
        /**
         * One slot per tab, filled by instantiateItem and emptied by destroyItem, so a null slot
         * means that position has no live page.
         */
        private final Fragment[] fragments = new Fragment[5];

        HomePagerAdapter(FragmentManager fm) {
            // With this behavior every page the pager keeps is resumed, not only the visible one.
            super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case TAB_TIME_CLOCK:
                    return TimeClockFragment.newInstance();
                case TAB_LOADS:
                    return LoadsFragment.newInstance();
                case TAB_FUEL:
                    return FuelFragment.Companion.newInstance();
                case TAB_LIFE:
                    return LifeFragment.Companion.newInstance();
                case TAB_LOGS:
                // Any position outside the named tabs gets the logs page.
                default:
                    return HomeLogsFragment.newInstance();
            }
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull android.view.ViewGroup container, int position) {
            // super returns the fragment the FragmentManager already holds for this position when
            // there is one, so the slot is also refreshed after recreation.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments[position] = fragment;
            return fragment;
        }

        @Override
        public void destroyItem(@NonNull android.view.ViewGroup container, int position, @NonNull Object object) {
            fragments[position] = null;
            super.destroyItem(container, position, object);
        }

        Fragment getFragment(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            // The page count follows the array length, five.
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // setupWithViewPager labels the tabs with these titles.
            switch (position) {
                case TAB_TIME_CLOCK:
                    return getString(R.string.home_tab_time_clock);
                case TAB_LOADS:
                    return getString(R.string.home_tab_loads);
                case TAB_FUEL:
                    return getString(R.string.home_tab_fuel);
                case TAB_LIFE:
                    return getString(R.string.home_tab_life);
                case TAB_LOGS:
                default:
                    return getString(R.string.home_tab_logs);
            }
        }
    }
}
