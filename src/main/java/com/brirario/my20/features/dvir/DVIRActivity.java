/*
 * Builds or loads one vehicle inspection report and shows it in a three-page tabbed screen for
 * editing. onCreate first resolves the report from the intent extras, creating a new one from the
 * trip when no saved report matches. It then stores the report in the Session singleton and hands
 * the same object to all three page fragments, so edits on one tab are visible on the others. A
 * tab bar and a pager are wired to follow each other. The static odometer text is shared with the
 * general page, which writes it on each edit.
 */
package com.brirario.my20.features.dvir;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.brirario.eldlogapi.ElectronicDeviceManagerKt;
import com.brirario.eldlogapi.logsource.LogLocalDataSource;
import com.brirario.eldlogapi.model.DVIR.Trailer;
import com.brirario.eldlogapi.model.DVIR.Vehicle;
import com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport;
import com.brirario.eldlogapi.model.form.FormTrip;
import com.brirario.my20.R;
import com.brirario.my20.app.Session;
import com.brirario.my20.features.base.BaseActivity;
import com.brirario.my20.features.dvir.general.GeneralFragment;
import com.brirario.my20.features.dvir.sign.SignFragment;
import com.brirario.my20.features.dvir.vehicle.VehicleFragment;

import io.realm.RealmList;

public class DVIRActivity extends BaseActivity {

    /**
     * Page indices. They must match both the order in which tabs are added in onCreate and the
     * cases in PagerAdapter.getItem, because tab position and pager position are used
     * interchangeably.
     */
    public static final int TAB_GENERAL = 0;
    public static final int TAB_VEHICLE = 1;
    public static final int TAB_SIGNATURE = 2;

    @BindView(com.pridatra.R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.tabBar) TabLayout tabBar;
    @BindView(R.id.pager) ViewPager pager;

    PagerAdapter pagerAdapter;

    VehicleInspectionReport dvir;
    /**
     * Written by the general page on every odometer edit. It is reset to null in both onCreate and
     * onDestroy, so each opening of this screen starts without a value.
     */
    public static String sOdometerInput;

    /**
     * Used only by createDvir, to look up an existing report by id and the trip it belongs to.
     */
    LogLocalDataSource dataSource = new LogLocalDataSource();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The report must exist before the layout and pager are set up, since the fragments
        // receive it when the pager first asks for them.
        createDvir(getIntent().getStringExtra("dvir"),
                getIntent().getStringExtra("tripUUID"),
            getIntent().getBooleanExtra("isPreDVIR", false)
        );
        Session.getInstance().setDvir(dvir);
        setContentView(R.layout.activity_dvir);
        ButterKnife.bind(this);
        sOdometerInput=null;

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.dvir_activity_toolbar_title));
        }

        tabBar.addTab(tabBar.newTab().setText(R.string.dvir_activity_tab_general));
        tabBar.addTab(tabBar.newTab().setText(R.string.dvir_activity_tab_vehicle));
        tabBar.addTab(tabBar.newTab().setText(R.string.dvir_activity_tab_sign));
        tabBar.setTabMode(TabLayout.MODE_FIXED);

        super.onCreate(savedInstanceState);

        // Tab taps move the pager. The page listener below selects the matching tab, so the two
        // views stay in step whichever one the user drives.
        tabBar.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override public void onTabSelected(TabLayout.Tab tab) {
                pager.setCurrentItem(tab.getPosition());
            }

            @Override public void onTabUnselected(TabLayout.Tab tab) { }

            @Override public void onTabReselected(TabLayout.Tab tab) { }
        });

        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(TAB_GENERAL);
        // Keeps one page alive on each side of the current one. From the vehicle tab all three
        // pages stay alive; from the general or signature tab, the page at the far end may lose
        // its view.
        pager.setOffscreenPageLimit(1);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                TabLayout.Tab tab = tabBar.getTabAt(position);
                if (tab != null) tab.select();
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });
    }

    @Override protected void onDestroy() {
        sOdometerInput=null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }
        // With no report, the item is reported as not handled. A home tap has already called
        // finish by this point.
        if (dvir == null) return false;
        return super.onOptionsItemSelected(item);
    }

    private void createDvir(String dvir, String tripUuid, boolean isPreDVIR) { // create a new dvir or locate old one
        // Looks the report up by the id passed in the "dvir" extra. A null result means no saved
        // report, and a new one is built below.
        this.dvir = dataSource.dvirFor(dvir);

        if (this.dvir == null) {

            // A new report takes its VIN, its power unit id and its trailer list from the trip
            // identified by tripUuid.
            FormTrip trip = dataSource.tripFor(tripUuid);
            this.dvir = new VehicleInspectionReport();
            this.dvir.setTripUuid(tripUuid);
            this.dvir.setVehicle(new Vehicle());
            this.dvir.getVehicle().setVin(trip.getVin());
            this.dvir.getVehicle().setPowerUnitId(trip.getTruckNumber());
            try {
                // Coordinates come from the device manager's location pair. If that call throws,
                // both fall back to the string "0".
                this.dvir.setLat(ElectronicDeviceManagerKt.getLocation().component1().toString());
                this.dvir.setLon(ElectronicDeviceManagerKt.getLocation().component2().toString());

            } catch (Exception e) {
                this.dvir.setLat("0");
                this.dvir.setLon("0");
            }
            this.dvir.setTrailers(new RealmList<>());
            // The trip stores its trailers as one string joined by ", ". For example, "T1, T2"
            // gives two trailers, T1 and T2. An empty string yields no trailer.
            String[] trailers = trip.getTrailers().split(", ");

            for (int i = 0; i < trailers.length; i++) {
                String trailerNumber = trailers[i];
                // Skips empty pieces. For example, "T1, , T2" splits into "T1", "" and "T2", which
                // yields only two trailers.
                if (trailerNumber.isEmpty()) continue;
                Trailer t = new Trailer();
                t.setTrailerNumber(trailerNumber);
                this.dvir.getTrailers().add(t);
            }
            // The isPreDVIR extra defaults to false, so a caller that omits it gets a "post_trip"
            // report.
            if (isPreDVIR) {
                this.dvir.setType("pre_trip");
            } else {
                this.dvir.setType("post_trip");
            }

        } else {

            // A report found by id is re-pointed at the trip passed in, overwriting the trip id it
            // had.
            this.dvir.setTripUuid(tripUuid);
        }
    }

    /**
     * getItem is called only when the fragment manager has no fragment yet for a position. All
     * three pages are built around the same report object.
     */
    private class PagerAdapter extends FragmentPagerAdapter {

        PagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override public Fragment getItem(int position) {
            switch (position) {
                case TAB_GENERAL:
                    return GeneralFragment.newInstance(dvir);
                case TAB_VEHICLE:
                    return VehicleFragment.newInstance(dvir);
                case TAB_SIGNATURE:
                    return SignFragment.newInstance(dvir);
                default:
                    // Not reached while getCount returns 3 and positions run from 0 to 2.
                    return new Fragment();
            }
        }

        /**
         * Must equal the number of tabs added in onCreate, or tab and page positions would drift
         * apart.
         */
        @Override public int getCount() { return 3; }
    }
}
