/*
 * Sets up the about screen. It installs a toolbar as the action bar with a back-arrow icon and a
 * title from resources, then fills a version line from a format string. A tap on the toolbar's
 * navigation icon arrives as android.R.id.home in onOptionsItemSelected, which finishes the
 * activity.
 */
package com.brirario.my20.features.info;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.brirario.my20.R;
import com.brirario.my20.features.base.BaseActivity;

/**
 * Opened from the drawer; a about text under a toolbar whose back arrow closes the screen.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // The title is set only when an action bar was attached. Without one, the title step is
        // skipped.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(R.string.about_activity_title);
        }

        TextView textVersion = findViewById(R.id.textVersion);
        // The version name and build number are fixed literals here and fill the about_version
        // placeholders in that order.
        textVersion.setText(getString(R.string.about_version, "21.12.1", 152));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // The item is still passed to the superclass after finish.
        return super.onOptionsItemSelected(item);
    }
}
