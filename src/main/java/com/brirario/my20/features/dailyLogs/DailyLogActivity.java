package com.brirario.my20.features.dailyLogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.brirario.eldlogapi.ElectronicDeviceManager;
import com.brirario.my20.R;
import com.brirario.my20.features.base.BaseActivity;
import com.brirario.my20.features.dailyLogs.dvir.DVIRFragment;
import com.brirario.my20.features.dailyLogs.logs.DailyLogFragment;
import com.brirario.my20.features.dailyLogs.share.InspectionModePassActivity;
import com.brirario.my20.features.dailyLogs.share.ShareFragment;
import com.brirario.my20.features.dailyLogs.signature.SignatureFragment;
import com.brirario.my20.features.trips.TripFragment;
import com.brirario.my20.utils.DateUtils;

import org.joda.time.format.DateTimeFormat;

/**
 * One day's log in five tabs: logs, DVIRs, signature, share and trips. The day comes in the
 * "date" extra (yyyy-MM-dd); without it the screen shows today. "show_trips" opens the trips tab.
 * While a roadside inspection code is stored, the screen opens on the share tab and can't be left
 * without the code.
 */
public class DailyLogActivity extends BaseActivity implements DailyLogActivityActions {

    /**
     * Tab positions, which are also the pager's page indexes.
     */
    public static final int TAB_LOGS = 0;
    public static final int TAB_DVIR = 1;
    public static final int TAB_SIGNATURE = 2;
    public static final int TAB_SHARE = 3;
    public static final int TAB_TRIPS = 4;

    @BindView(com.pridatra.R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.textDateTitle) TextView textDateTitle;
    @BindView(R.id.previousDateButton) ImageView previousDateButton;
    @BindView(R.id.nextDateButton) ImageView nextDateButton;
    @BindView(R.id.tabBar) TabLayout tabBar;
    @BindView(R.id.pager) ViewPager pager;

    String date;
    ShareFragment shareFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_log);
        ButterKnife.bind(this);

        // The trip and DVIR editors come back here with CLEAR_TOP and no date.
        date = getIntent().getStringExtra("date");
        if (date == null) {
            date = DateUtils.toDate(DateUtils.nowDate());
        }

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        tabBar.addTab(tabBar.newTab().setText(R.string.daily_log_tab_logs));
        tabBar.addTab(tabBar.newTab().setText(R.string.daily_log_tab_dvir));
        tabBar.addTab(tabBar.newTab().setText(R.string.daily_log_tab_signature));
        tabBar.addTab(tabBar.newTab().setText(R.string.daily_log_tab_share));
        tabBar.addTab(tabBar.newTab().setText(R.string.daily_log_tab_trips));
        tabBar.setTabMode(TabLayout.MODE_SCROLLABLE);

        tabBar.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override public void onTabSelected(TabLayout.Tab tab) {
                pager.setCurrentItem(tab.getPosition());
            }

            @Override public void onTabUnselected(TabLayout.Tab tab) { }

            @Override public void onTabReselected(TabLayout.Tab tab) { }
        });

        pager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                TabLayout.Tab tab = tabBar.getTabAt(position);
                if (tab != null) tab.select();
                presentTab(position);
            }
        });

        // The arrows move the share tab's report a day at a time.
        previousDateButton.setOnClickListener(view -> {
            if (shareFragment != null) shareFragment.loadPreviousDate();
        });
        nextDateButton.setOnClickListener(view -> {
            if (shareFragment != null) shareFragment.loadNextDate();
        });

        if (isInspectionModeOn()) {
            pager.setCurrentItem(TAB_SHARE);
        } else if (getIntent().getBooleanExtra("show_trips", false)) {
            pager.setCurrentItem(TAB_TRIPS);
        }
        // The pages exist only after the first layout, so the first tab is presented then.
        pager.post(() -> presentTab(pager.getCurrentItem()));
    }

    /**
     * The share tab shows the day of its report with the arrows; every other tab shows this
     * screen's day without them.
     */
    private void presentTab(int position) {
        if (position == TAB_SHARE && shareFragment != null) {
            shareFragment.loadTowerPDF();
        } else {
            setDateTitle(DateTimeFormat.forPattern("EEE MM/dd").print(DateUtils.YYYY_MM_DD.parseDateTime(date)));
            setNextArrowVisibility(View.GONE);
            setPreviousArrowVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // In inspection mode only the code lets the driver leave.
        if (isInspectionModeOn()) {
            disableInspectionMode();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void setDateTitle(String title) {
        textDateTitle.setText(title);
    }

    @Override
    public void setNextArrowVisibility(int visibility) {
        nextDateButton.setVisibility(visibility);
    }

    @Override
    public void setPreviousArrowVisibility(int visibility) {
        previousDateButton.setVisibility(visibility);
    }

    /**
     * InspectionModePassActivity asks for the stored code and removes it.
     */
    @Override
    public void disableInspectionMode() {
        startActivity(new Intent(this, InspectionModePassActivity.class));
    }

    /**
     * InspectionModePassActivity asks twice for a new code and stores it.
     */
    @Override
    public void setInspectionLockPassword() {
        startActivity(new Intent(this, InspectionModePassActivity.class));
    }

    /**
     * The same key HomeLogsFragment reads to reopen this screen; blank means no lock.
     */
    private boolean isInspectionModeOn() {
        String code = ElectronicDeviceManager.instance.getPreferences().getString("INSPECTION_MODE_CODE", "");
        return code != null && !code.equals("");
    }

    /**
     * Pages are kept in the FragmentManager and reused by position, so the share page is taken
     * from instantiateItem, which also runs for a reused page.
     */
    private class PagerAdapter extends FragmentPagerAdapter {

        PagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case TAB_DVIR:
                    return DVIRFragment.newInstance(date);
                case TAB_SIGNATURE:
                    return SignatureFragment.newInstance(date);
                case TAB_SHARE:
                    return ShareFragment.newInstance(date, DailyLogActivity.this);
                case TAB_TRIPS:
                    return TripFragment.newInstance(date);
                case TAB_LOGS:
                default:
                    return DailyLogFragment.newInstance(date);
            }
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Object fragment = super.instantiateItem(container, position);
            if (position == TAB_SHARE) {
                shareFragment = (ShareFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 5;
        }
    }
}
