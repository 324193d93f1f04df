/*
 * Hosts the restart-cycle settings screen. onCreate binds the toolbar and list, builds a
 * RestartCyclePresenter over the session and a remote data source, and asks the presenter for
 * data. The data comes back through setRecyclerView as a one-row list of the session's cycle.
 * Tapping that row sends the cycle to presenter.updateRestartRule(Cycle), which either updates the
 * rule at once, calls back desactivateRestartRuleDialog to confirm turning it off, or reports a
 * status error. After an update the presenter calls goToHome with the cycle's weekly off-duty
 * hours and a message resource, and may call schedulerJob.
 */
package com.brirario.my20.features.settings.restartmenu;

import android.content.DialogInterface;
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

import com.brirario.my20.R;
import com.brirario.my20.app.Session;
import com.brirario.my20.features.base.BaseActivity;
import com.brirario.my20.features.home.HomeActivity;
import com.brirario.my20.network.api.AuthenticationService;
import com.brirario.my20.network.api.ServiceFactory;
import com.brirario.my20.repositories.restartcycle.RestartCycleRemoteDataSource;
import com.brirario.my20.utils.JobUtils;
import com.brirario.timeclockgraphapi.model.Cycle;

public class RestartCycleActivity extends BaseActivity implements RestartCycleContract.View {

    @BindView(com.pridatra.R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.listCycleRestart)
    RecyclerView recyclerViewCycle;

    RestartRuleAdapter.RestartRuleAdapterListener restartRuleAdapterListener;
    RestartRuleAdapter restartRuleAdapter;
    private RestartCycleContract.Presenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_restart_rule_settings);

        // Bind views
        ButterKnife.bind(this);

        // Making the toolbar the action bar is what lets getSupportActionBar return it below. It
        // also routes taps on its navigation icon to onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(R.string.settings_activity_restart_menu);
        }

        // The presenter holds this activity as its view and calls back into goToHome,
        // setRecyclerView and the dialog methods below.
        presenter = new RestartCyclePresenter(
                this,
                Session.getInstance(),
                new RestartCycleRemoteDataSource(
                        ServiceFactory.createService(
                                AuthenticationService.class
                        )
                )
        );

        // The lambda reads restartRuleAdapter when a row is tapped, not when it is created. That
        // field is only assigned in setRecyclerView, which the setRecyclerData call on the next
        // line triggers.
        restartRuleAdapterListener = (view, position) -> {
            presenter.updateRestartRule(
                    restartRuleAdapter.getChild(position)
            );
        };

        presenter.setRecyclerData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unsubscribes any pending status or update request, so its callbacks do not reach this
        // view once it leaves the foreground.
        presenter.clean();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The back arrow set in onCreate arrives as android.R.id.home and closes the screen; every
        // item still falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void goToHome(int hoursRestartCycle, int messageContent) {
        Intent intent = new Intent(this, HomeActivity.class);
        // HomeActivity receives a flag to show the update dialog, the message string resource id
        // and the hour count. For example, a 34-hour cycle that was activated successfully passes
        // 34 and the activation-success resource id.
        intent.putExtra("show_update_restart_dialog", true);
        intent.putExtra("retart_dialog_msg", messageContent);
        intent.putExtra("restart_dialog_hours", hoursRestartCycle);
        startActivity(intent);
    }

    @Override
    public void setRecyclerView(Cycle currentCycle) {
        // Each call builds a new adapter and replaces any earlier list. setHasFixedSize fits here
        // because the adapter holds only the single cycle passed in.
        restartRuleAdapter = new RestartRuleAdapter(restartRuleAdapterListener, this, currentCycle);
        recyclerViewCycle.setNestedScrollingEnabled(false);
        recyclerViewCycle.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewCycle.setHasFixedSize(true);
        recyclerViewCycle.setAdapter(restartRuleAdapter);
    }

    @Override
    public void desactivateRestartRuleDialog(Cycle cycleRule) {

        // Shown only when the rule is already active. The message embeds the cycle's weekly
        // off-duty hours as text. Only Yes proceeds; No dismisses the dialog without calling the
        // presenter.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.settings_activity_restart_menu)
                .setMessage(getString(R.string.settings_activity_restart_menu_deactivate_dialog,
                        String.valueOf(cycleRule.getRules().getWeeklyOffDutyHours())))
                .setPositiveButton(R.string.action_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Calling the two-argument update skips the status check. Because the rule
                        // is active, that call takes its deactivate branch, and its callbacks hide
                        // this progress indicator.
                        showProgress();
                        presenter.updateRestartRule(Session.getInstance().getUser(), cycleRule);
                    }
                })
                .setNegativeButton(R.string.action_no, null);

        alertDialogBuilder.show();

    }

    @Override
    public void schedulerJob() {
        // schedule the restart cycle job
        JobUtils.scheduleRestartCycleJob(getApplicationContext());
    }


    @Override
    public void showDialogErrStatus(final int messageContent) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the user must press OK. The id is a string resource, such as the
        // status error sent when the driver is neither off duty nor in the sleeper berth.
        builder.setMessage(getString(messageContent))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, id) -> dialog.cancel());
        AlertDialog alert = builder.create();
        alert.show();
    }
}
