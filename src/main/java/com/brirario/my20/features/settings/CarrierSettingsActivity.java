/*
 * Shows carrier details of the session's user in three text views, below a toolbar with a back
 * arrow and a title. ButterKnife binds the fields from the content view, so bind must follow
 * setContentView. When the session has no user, the activity finishes without filling anything.
 */
package com.brirario.my20.features.settings;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirario.my20.R;
import com.brirario.my20.app.Session;
import com.brirario.my20.features.base.BaseActivity;
import com.brirario.my20.models.User;

/**
 * Shows the carrier of the signed-in user: name, SCAC and USDOT number.
 */
public class CarrierSettingsActivity extends BaseActivity {

    /**
     * This toolbar id comes from the com.pridatra R class rather than the app's own. The layout
     * must contain a view with that id, or ButterKnife throws while binding.
     */
    @BindView(com.pridatra.R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.carrierName) TextView carrierName;
    @BindView(R.id.scac) TextView scac;
    @BindView(R.id.usdot) TextView usdot;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_carrier_settings);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(R.string.settings_activity_carrier);
        }

        User user = Session.getInstance().getUser();
        // The toolbar is set up before this check. The return keeps the text views from being read
        // through a null user.
        if (user == null) {
            finish();
            return;
        }

        carrierName.setText(user.getCarrierName());
        scac.setText(user.getScac());
        usdot.setText(user.getUsdot());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The navigation icon arrives as android.R.id.home, and the item still goes to the
        // superclass afterwards.
        if (item.getItemId() == android.R.id.home) finish();

        return super.onOptionsItemSelected(item);
    }
}
