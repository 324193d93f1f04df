/*
 * Shows and changes how many minutes before a violation the HOS alert fires. onCreate binds the
 * views, sets up the toolbar and creates the presenter. A tap on the alerts button opens a
 * selection list of every Notification value, with the session's current value marked. The chosen
 * value goes to the presenter, which saves it and then calls updateLabel to refresh the button
 * text.
 */
package com.brirario.my20.features.settings.hos_notification;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirario.my20.R;
import com.brirario.my20.app.Session;
import com.brirario.my20.features.base.BaseActivity;
import com.brirario.my20.features.settings.SettingsSelectionFragment;
import com.brirario.my20.models.settings.Notification;

public class HOSNotificationActivity extends BaseActivity implements HOSNotificationContract.View {

    @BindView(com.pridatra.R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.buttonHosAlerts)
    Button buttonHosAlerts;

    HOSNotificationContract.Presenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_settings);

        // Must follow setContentView, because binding searches the layout just inflated, and must
        // precede the toolbar calls below, which use the bound fields.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // getSupportActionBar() is checked because it can return null.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(R.string.settings_activity_notifications);
        }

        // The presenter is created before the click listener is attached, so a tap always finds it
        // set.
        this.presenter = new HOSPresenter(Session.getInstance(), this, HOSFactory.createHOSAlertsRepository());

        buttonHosAlerts.setOnClickListener(view -> SettingsSelectionFragment.newInstance(Notification.values(), Session.getInstance().getNotification(), notification -> {
                    this.presenter.setNotification(notification);
                })
                        .show(getSupportFragmentManager(), null)
        );

        // Sets the button text from the session at startup, before any change is made.
        updateLabel();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's back arrow closes the screen; the event still goes on to the
            // superclass.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void updateLabel() {
        if (Session.getInstance().getUser() != null) {
            // A duration of 0 shows "NEVER"; any other value, for example 15, shows "15 MINUTES
            // BEFORE VIOLATION".
            if (Session.getInstance().getUser().getHosAlertsDuration() == 0) {
                buttonHosAlerts.setText("NEVER");
            } else {
                buttonHosAlerts.setText(Session.getInstance().getUser().getHosAlertsDuration() + " MINUTES" + " BEFORE VIOLATION");
            }
        }
    }
}
