/*
 * Lets the user choose an hours-of-service cycle from a list, confirming each choice in a dialog.
 * On confirm, the new cycle goes into the session at once and the list redraws to highlight it.
 * The presenter then sends the session's cycle to the server. On success the presenter calls
 * `finishActivity`, which opens the home screen. On failure it calls `showError`, which puts back
 * the cycle stored in `previousCycle` just before the change.
 */
package com.brirario.my20.features.settings.cycle;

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
import com.brirario.my20.services.RecapService;
import com.brirario.timeclockgraphapi.model.Cycle;

public class LogCycleSettingsActivity extends BaseActivity implements LogCycleSettingsContract.View {

    /**
     * The toolbar id comes from com.pridatra.R, not this app's R.
     */
    @BindView(com.pridatra.R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.listCycle)
    RecyclerView recyclerViewCycle;

    LogCycleRecyclerAdapter logCycleRecyclerAdapter;
    LogCycleRecyclerAdapter.LogCycleAdapterListener logCycleAdapterListener;
    private LogCycleSettingsContract.Presenter presenter;
    /**
     * Set in the dialog's confirm handler before the session changes, and read only by `showError`
     * to undo a failed save.
     */
    private Cycle previousCycle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_cycle_settings);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(R.string.settings_activity_cycle);
        }

        presenter = new LogCycleSettingsPresenter();
        // The presenter must receive this view before `saveCycle` runs, because it reports
        // progress and results through it.
        presenter.init(this);

        // Rows report only their adapter position; the clicked view is ignored here.
        logCycleAdapterListener = (view, adapterPosition) -> changeCycleDialog(adapterPosition);
        logCycleRecyclerAdapter = new LogCycleRecyclerAdapter(logCycleAdapterListener, this);

        recyclerViewCycle.setNestedScrollingEnabled(false);
        recyclerViewCycle.setLayoutManager(new LinearLayoutManager(this));
        // The row count is the fixed number of cycle values, so the list size never changes.
        recyclerViewCycle.setHasFixedSize(true);
        recyclerViewCycle.setAdapter(logCycleRecyclerAdapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the presenter's subscriptions means a save still in flight when the screen
        // pauses reports neither success nor error.
        presenter.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar arrow just finishes this screen. The system back button instead starts the
        // home screen first.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finishActivity() {
        // Called by the presenter after a successful save, opening the home screen before closing
        // this one.
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomeActivity.class);
        // The home screen is started as a new task, then this activity finishes.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(intent);
        finish();
    }

    @Override
    public void showError() {
        showAlert("There was an error saving your new HOS rules. Please try again.");
        // After a failed save the session cycle goes back to the one chosen before.
        Session.getInstance().setCycle(previousCycle);
        // Redraws the list so the highlight moves back to the restored cycle.
        logCycleRecyclerAdapter.notifyDataSetChanged();
    }

    public void changeCycleDialog(int adapterPosition) {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.change_cycle_title)
                .setMessage(R.string.change_cycle_msg)
                .setPositiveButton(R.string.action_ok, (dialog, which) -> {

                    // The old cycle is captured before the session changes so `showError` can
                    // restore it. A second confirm before the first save ends replaces this value.
                    previousCycle = Session.getInstance().getCycle();
                    // The session is updated before `saveCycle`, because the presenter reads the
                    // cycle to send from the session.
                    Session.getInstance().setCycle(logCycleRecyclerAdapter.getChild(adapterPosition));
                    logCycleRecyclerAdapter.notifyDataSetChanged();
                    presenter.saveCycle();
                    // Recap caches are invalidated right after the save request starts, not after
                    // the server confirms it.
                    RecapService.Companion.getInstance().invalidateAllCache();
                })
                .setNegativeButton(R.string.action_cancel, (dialog, which) -> {

                })
                .show();
    }
}
