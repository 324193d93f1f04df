/*
 * Shows the data still waiting to sync and refreshes it from a presenter about once a second.
 * onCreate binds the views, attaches an empty adapter, sets up the toolbar, then builds the
 * presenter and calls init, which starts the refresh timer. onResume restarts the timer and
 * onPause stops it. The presenter drives the screen through the View callbacks. refreshSyncingData
 * fills the list. presentWarning and presentAllDataSync hide everything and show a dialog that
 * closes the screen. presentOffDutyMessage shows only the text.
 */
package com.brirario.my20.features.pendingdata;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirario.eldlogapi.notification.UnidentifiedLogsFound;
import com.brirario.my20.R;
import com.brirario.my20.features.base.BaseActivity;
import com.brirario.my20.utils.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PendingDataActivity extends BaseActivity implements PendingDataContract.View {
    @BindView(R.id.listItems)
    ListView listView;

    @BindView(R.id.offDutyText)
    TextView offDutyText;

    ArrayAdapter adapter;

    PendingDataContract.Presenter mPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_data);
        // Binding must run before the listView and offDutyText fields are touched; until then they
        // are null.
        ButterKnife.bind(this);

        // The adapter starts empty and is refilled in full on every refreshSyncingData call.
        adapter = new PendingDataAdapter(this, new ArrayList<>());

        // Only colour and text are set here; whether the text shows is decided later by the
        // present/refresh callbacks.
        configureOffDutyText();

        listView.setAdapter(adapter);

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);

            getSupportActionBar().setTitle(getString(R.string.pending_data));
        }

        mPresenter = PendingDataFactory.buildPresenter(this);
        // init starts the timer, and onResume calls startTimer again right after; startTimer
        // cancels earlier subscriptions first, so only one timer runs.
        mPresenter.init();
    }

    private void configureOffDutyText() {
        offDutyText.setTextColor(getResources().getColor(R.color.white));
        offDutyText.setText(getString(R.string.activity_pending_off_duty_alert));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar back arrow closes the screen.
                this.finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void refreshSyncingData(List<PendingDataItem> items) {
        if (adapter != null) {
            offDutyText.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            // Clearing before addAll replaces the whole list each tick instead of appending
            // duplicates.
            adapter.clear();
            adapter.addAll(items);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.startTimer();
        // The same event is posted by the presenter when the device's in-memory record count drops
        // to zero.
        EventBus.getInstance().post(UnidentifiedLogsFound.INSTANCE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the per-second polling while the screen is not in the foreground.
        mPresenter.clean();
    }

    @Override
    public void presentAllDataSync() {
        listView.setVisibility(View.GONE);
        offDutyText.setVisibility(View.GONE);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled, so pressing OK, which dismisses it and finishes the
        // activity, is the only way out.
        builder.setMessage(R.string.activity_pending_data_all_sync)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (di, i) -> {
                    di.dismiss();
                    finish();
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void presentWarning() {
        listView.setVisibility(View.GONE);
        offDutyText.setVisibility(View.GONE);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Shown when GPS time or location is not yet acquired; like the all-synced dialog, OK
        // closes the screen.
        builder.setMessage(R.string.activity_pending_data_warning)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (di, i) -> {
                    di.dismiss();
                    finish();
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void presentOffDutyMessage() {
        listView.setVisibility(View.GONE);
        offDutyText.setVisibility(View.VISIBLE);
    }

    @Override
    public Context context() {
        return this;
    }
}
