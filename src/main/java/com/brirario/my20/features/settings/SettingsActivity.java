/*
 * Shows the top-level settings screen inside the drawer layout: a toolbar with a separate title
 * view and a list of six entries with icons. The entries open the carrier, notification, log,
 * account, ELD log and OTA screens. Rows are drawn by NavigationItemAdapter, and a tap launches
 * the activity class read from the adapter at that position.
 */
package com.brirario.my20.features.settings;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirario.my20.R;
import com.brirario.my20.features.base.basedrawer.BaseDrawerActivity;
import com.brirario.my20.features.settings.eldstatus.ELDLogSettingsActivity;
import com.brirario.my20.features.settings.hos_notification.HOSNotificationActivity;
import com.brirario.my20.features.settings.ota.OTAActivity;

public class SettingsActivity extends BaseDrawerActivity {

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.toolbar_title) public TextView toolbarTitle;
    @BindView(R.id.settingsItems) ListView items;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        // Binding must come before toolbar, toolbarTitle and items are used below.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        setupDrawer();

        // The title goes into the bound TextView, not into the action bar title.
        toolbarTitle.setText(R.string.settings_activity_title);

        NavigationItemAdapter adapter = new NavigationItemAdapter(this, new NavigationItem[]{
                new NavigationItem(R.string.settings_activity_carrier, R.drawable.ic_nav_carrier, CarrierSettingsActivity.class),
                new NavigationItem(R.string.settings_activity_notifications, R.drawable.ic_nav_notifications, HOSNotificationActivity.class),
                new NavigationItem(R.string.settings_activity_logs, R.drawable.ic_nav_logs, LogSettingsActivity.class),
                new NavigationItem(R.string.settings_activity_account, R.drawable.ic_nav_settings, AccountSettingsActivity.class),
                new NavigationItem(R.string.settings_activity_eld_log, R.drawable.ic_eld_settings, ELDLogSettingsActivity.class),
                new NavigationItem(R.string.settings_activity_eld_ota, R.drawable.ic_eld_upgrade, OTAActivity.class)
        });

        items.setAdapter(adapter);
        // For example, position 5 opens OTAActivity from the ota package, not OTASettingsActivity
        // in this package.
        items.setOnItemClickListener((parent, view, position, id) -> {
            startActivity(new Intent(this, adapter.getItem(position).getActivity()));
        });
    }
}
