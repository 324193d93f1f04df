/*
 * Shows the list of exemption types with on/off switches and hands every tap to the presenter,
 * which decides whether to start, stop or refuse. onCreate binds the views, registers on the
 * EventBus, builds the presenter with a repository from ExceptionsFactory, passes it the
 * "dutywindow" extra and asks for the list. The presenter answers through setActiveExceptions, the
 * dialog methods, goToMapPinSelection and updateRecycler. Types that need a location go to
 * MapPinSelectionActivity with request code 1, and onActivityResult passes the chosen coordinates
 * back to the presenter.
 */
package com.brirario.my20.features.home.time.exceptions;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirario.eldlogapi.model.ExemptionType;
import com.brirario.eldlogapi.model.LocalNotificationMessage;
import com.brirario.my20.R;
import com.brirario.my20.features.base.BaseActivity;
import com.brirario.my20.features.mapPinSelection.MapPinSelectionActivity;
import com.brirario.my20.models.settings.ExceptionView;
import com.brirario.my20.services.BrirarioFirebaseMessaging;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExceptionsActivity extends BaseActivity implements ExceptionsContract.View {

    /**
     * Created in onCreate; every row tap and every result from the map screen goes through it.
     */
    ExceptionsContract.Presenter presenter;

    @BindView(R.id.listExemptions)
    RecyclerView recyclerViewCycle;
    @BindView(com.pridatra.R.id.toolbar)
    Toolbar toolbar;

    /**
     * Rebuilt each time setActiveExceptions runs; it reads exceptionsAdapter when a row is tapped,
     * so the lookup uses whichever adapter is current.
     */
    ExceptionsAdapter.ExceptionsAdapterListener exceptionsAdapterListener;

    ExceptionsAdapter exceptionsAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timeclock_exemptions);
        ButterKnife.bind(this);

        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // onCreate path from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(R.string.home_timeclock_exemption);
        }
        presenter = new ExceptionsPresenter(this, ExceptionsFactory.createExceptionRepository());
        // Defaults to false when the extra is absent, and is stored on the presenter before the
        // list is requested.
        boolean isDriving = getIntent().getBooleanExtra("dutywindow", false);
        presenter.setDutyWindowIsRunning(isDriving);
        // Asynchronous; the rows appear only when the presenter later calls setActiveExceptions.
        presenter.getActiveExceptions();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the navigation arrow, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Delivered on the main thread; each LocalNotificationMessage posted while this screen is
     * registered is shown as a system notification with its message and title.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendMessage(LocalNotificationMessage localNotificationMessage) {
        BrirarioFirebaseMessaging.Companion.sendNotification(localNotificationMessage.getMessage(), localNotificationMessage.getTitle(), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the register call in onCreate, so EventBus stops holding a reference to the
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setActiveExceptions(List<ExceptionView> exceptionViews) {

        // For every type except SHORT_HAUL_2_HRS, a tap goes straight to presenter.checkException.
        // For SHORT_HAUL_2_HRS, an active row only shows an information dialog and cannot be
        // switched off here. An inactive row goes to the presenter only after the user picks
        // Continue.
        exceptionsAdapterListener = (view, position) -> {
            ExceptionView exceptionView;
            // getChild turns a negative position into 0, so a tap reported while the row has no
            // adapter position resolves to the first item.
            exceptionView = exceptionsAdapter.getChild(position);
            if (exceptionView.getExemptionType() != ExemptionType.SHORT_HAUL_2_HRS) {
                presenter.checkException(exceptionView);
            } else {
                if (exceptionView.isActive()) {
                    new AlertDialog.Builder(this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(getString(R.string.exceptions_2_hrs_rule_title))
                            .setMessage(getString(R.string.exceptions_2_hrs_rule_deactivation))
                            .setPositiveButton(R.string.action_ok, (dialog, which) -> {

                            })
                            .show();
                } else {
                    new AlertDialog.Builder(this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(getString(R.string.exceptions_2_hrs_rule_title))
                            .setMessage(getString(R.string.exceptions_2_hrs_rule_body))
                            .setPositiveButton(R.string.exceptions_2_hrs_rule_continue, (dialog, whichButton) -> {
                                presenter.checkException(exceptionView);
                            })
                            .setNegativeButton(R.string.exceptions_2_hrs_rule_cancel, (dialog, whichButton) -> {

                            }).show();
                }
            }
        };
        // A new adapter replaces the old one on every call, so the rows always show the list just
        // passed in.
        exceptionsAdapter = new ExceptionsAdapter(exceptionsAdapterListener, exceptionViews);

        recyclerViewCycle.setNestedScrollingEnabled(false);
        recyclerViewCycle.setLayoutManager(new LinearLayoutManager(this));
        // Row content changes never resize the RecyclerView itself, so it can skip relayout of its
        // parent on updates.
        recyclerViewCycle.setHasFixedSize(true);
        recyclerViewCycle.setAdapter(exceptionsAdapter);
    }

    @Override
    public void runExceptionsService() {
    }

    @Override
    public void goToMapPinSelection(String exemptionType) {
        Intent intent = new Intent(this, MapPinSelectionActivity.class);
        // onActivityResult reads this same key back from the returned data, together with "lat"
        // and "lon".
        intent.putExtra("exceptionToStart", exemptionType);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result is ignored, and only request code 1 is handled. Missing coordinates
        // default to 0.0.
        if (data != null) {
            if (requestCode == 1) {
                Double lat = data.getDoubleExtra("lat", 0D);
                Double lon = data.getDoubleExtra("lon", 0D);
                String exceptionName = data.getStringExtra("exceptionToStart");
                presenter.startException(exceptionName, lat, lon);
            }
        }
    }

    @Override
    public void setExceptionCheckDialog(ExceptionView exceptionViewToEnable, ExceptionView exceptionViewToDisable) {
        // Informational only: OK just dismisses it. The title and message use the readable names
        // of the type to switch off and the type being enabled.
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.home_timeclock_exemption_turn_off, exceptionViewToDisable.getExemptionType().getReadableName()))
                .setMessage(getString(R.string.home_timeclock_exemption_turn_off_specs_msg, exceptionViewToDisable.getExemptionType().getReadableName(), exceptionViewToEnable.getExemptionType().getReadableName()))
                .setPositiveButton(R.string.action_ok, (dialog, whichButton) -> {

                })
                .show();
    }

    @Override
    public void dialogException(int messageKey) {
        // setCancelable(false) means the dialog closes only through OK; messageKey is a string
        // resource id.
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(getString(messageKey))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok,
                        (dialog, which) -> dialog.cancel());
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void dialogException(int messageKey, String type) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // type fills the placeholder of the format string, for example a readable type name in
        // pc_ym_condition.
        alertDialogBuilder.setMessage(getString(messageKey, type))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok,
                        (dialog, which) -> dialog.cancel());
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void dialogShowCantBeActivated(String exemptionName, String notAllowedExemptionName) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // The message names the tapped type and the already-active type that blocks it.
        alertDialogBuilder.setMessage(getString(R.string.home_timeclock_exemption_error, exemptionName, notAllowedExemptionName))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok,
                        (dialog, which) -> dialog.cancel());
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void updateRecycler() {
        // The presenter changes the ExceptionView objects the adapter already holds, so a full
        // rebind is enough to show the new switch states.
        exceptionsAdapter.notifyDataSetChanged();
    }
}
