/*
 * Shows the odometer unit setting on a screen with a back-arrow toolbar and lets the user pick a
 * new unit. Tapping the odometer label opens a selection fragment with all Odometer values and the
 * session's current choice. The chosen value is stored in the Session singleton at once, and its
 * description string goes to the presenter. The presenter later calls updateOdometerLabel to
 * refresh the text.
 */
package com.brirario.my20.features.settings.options;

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
import com.brirario.my20.features.settings.SettingsSelectionFragment;
import com.brirario.my20.models.settings.Odometer;

public class LogOptionsSettingsActivity extends BaseActivity implements LogOptionsSettingsContract.View {

    LogOptionsSettingsContract.Presenter presenter;

    @BindView(com.pridatra.R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.odometer)
    TextView odometer;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_options_settings);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(R.string.settings_activity_options);
        }

        // The presenter shares the Session singleton, so it and this activity read and write the
        // same odometer and user state.
        this.presenter = LogOptionsSettingsFactory.createPresenter(this, Session.getInstance());

        odometer.setOnClickListener(view -> {
            SettingsSelectionFragment.newInstance(Odometer.values(), Session.getInstance().getOdometer(), odometer -> {
                Session.getInstance().setOdometer(odometer);
                this.presenter.updateOdometer(getString(odometer.getDescription()));
            }).show(getSupportFragmentManager(), null);
        });

        // Fills the label once at startup from the session, before any selection is made. The
        // description resource text is upper-cased with the default locale.
        this.updateOdometerLabel();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar back arrow arrives as android.R.id.home. The activity finishes, but the
        // event still passes on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void updateOdometerLabel() {
        this.odometer.setText(getString(Session.getInstance().getOdometer().getDescription()).toUpperCase());
    }

}
