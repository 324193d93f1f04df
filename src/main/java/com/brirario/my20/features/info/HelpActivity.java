/*
 * Sets up the help screen. It inflates the layout and installs the toolbar as the action bar with
 * a back-arrow icon and a title from resources. The activity finishes when that arrow is tapped,
 * and it keeps no state of its own.
 */
package com.brirario.my20.features.info;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.brirario.my20.R;
import com.brirario.my20.features.base.BaseActivity;

/**
 * Opened from the drawer; a help text under a toolbar whose back arrow closes the screen.
 */
public class HelpActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // A tap on this icon is reported to onOptionsItemSelected with the id android.R.id.home.
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(R.string.help_activity_title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // finish returns at once and the activity closes afterwards, and the item still goes
            // on to the superclass.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
