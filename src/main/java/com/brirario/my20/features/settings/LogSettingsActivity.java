/*
 * Shows the log settings screen: a toolbar with a back arrow and a logs title, and a list of four
 * entries that each open their own settings activity when tapped. Views are bound right after the
 * layout is set, so the toolbar and list fields are filled before use. NavigationItemAdapter draws
 * the rows, and the click listener reads the tapped entry's activity class back out of that same
 * adapter.
 */
package com.brirario.my20.features.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirario.my20.R;
import com.brirario.my20.features.base.BaseActivity;
import com.brirario.my20.features.settings.cycle.LogCycleSettingsActivity;
import com.brirario.my20.features.settings.options.LogOptionsSettingsActivity;
import com.brirario.my20.features.settings.restartmenu.RestartCycleActivity;

public class LogSettingsActivity extends BaseActivity {

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.settingsItems) ListView items;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_log_settings);
        // This must come after setContentView, because binding looks up toolbar and settingsItems
        // in the inflated layout and throws if either is missing.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);

        // getSupportActionBar returns null when no action bar is set, so the title is only applied
        // when one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(R.string.settings_activity_logs);
        }

        // None of these entries passes an icon, so the two-argument NavigationItem constructor
        // stores icon 0 and the adapter hides every icon view.
        NavigationItemAdapter adapter = new NavigationItemAdapter(this, new NavigationItem[]{
                new NavigationItem(R.string.settings_activity_cycle, LogCycleSettingsActivity.class),
                new NavigationItem(R.string.settings_activity_options, LogOptionsSettingsActivity.class),
                new NavigationItem(R.string.settings_activity_restart_menu, RestartCycleActivity.class),
                new NavigationItem(R.string.settings_activity_display_sleep_time, DisplaySleepTimeActivity.class)

        });

        items.setAdapter(adapter);
        // position indexes the adapter's array, so tapping row 2 launches RestartCycleActivity.
        items.setOnItemClickListener((parent, view, position, id) -> {
            startActivity(new Intent(this, adapter.getItem(position).getActivity()));
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id comes from the toolbar's back arrow. Finishing returns to the previous
        // screen, and the call still falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
