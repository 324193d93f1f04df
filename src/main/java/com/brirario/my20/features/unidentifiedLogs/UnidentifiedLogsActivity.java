/*
 * Lists unidentified log records and lets the driver hand the whole shown list either to
 * themselves or to the carrier. onCreate sets up the toolbar, adapter and buttons and loads the
 * records once. It loads them again when the logging device's fetch of assigned records calls
 * back. The logs field holds the last loaded list, and both buttons pass it on. Every subscription
 * goes into one CompositeSubscription, which onDestroy clears.
 */
package com.brirario.my20.features.unidentifiedLogs;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.brirario.eldlogapi.ElectronicDeviceManager;
import com.brirario.eldlogapi.model.Log;
import com.brirario.my20.R;
import com.brirario.my20.features.base.BaseActivity;
import com.brirario.my20.repositories.LogModuleRepository;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.Unit;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;
import timber.log.Timber;

/**
 * Unidentified driving records the carrier assigned to this driver: the driver accepts them as
 * their own or rejects them back to the carrier; the next master sync reports the decision.
 */
public class UnidentifiedLogsActivity extends BaseActivity {

    /**
     * Holds the load and assignment subscriptions so that onDestroy can unsubscribe them all
     * together.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private LogModuleRepository repository;
    private ArrayAdapter<String> adapter;
    /**
     * Starts empty, so a tap before the first load passes an empty list. Each load replaces it
     * with the list the repository emitted.
     */
    private List<Log> logs = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unidentified_logs);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(R.string.nav_unidentified_log);
        }

        repository = LogModuleRepository.newInstance();
        // The adapter starts empty and is filled row by row in load. The list shows the empty view
        // whenever the adapter has no items.
        adapter = new ArrayAdapter<>(this, R.layout.view_item_simple_text, new ArrayList<>());
        ListView list = findViewById(R.id.unidentifiedLogsList);
        list.setEmptyView(findViewById(R.id.unidentifiedLogsEmpty));
        list.setAdapter(adapter);

        Button accept = findViewById(R.id.buttonAcceptUnidentifiedLogs);
        Button reject = findViewById(R.id.buttonRejectUnidentifiedLogs);
        // The lambdas read logs at click time, not at setup, so they act on the most recently
        // loaded list.
        accept.setOnClickListener(v -> assign(repository.assignToDriverUnidentifiedLogs(logs)));
        reject.setOnClickListener(v -> assign(repository.assignToDriverUnidentifiedLogsToCarrier(logs)));

        load();
        // Asks the backend for the records assigned to this driver, then shows them.
        ElectronicDeviceManager.instance.getLoggingDevice().fetchAssignedUnidentifiedCall(() -> {
            // runOnUiThread starts the reload on the main thread, whichever thread calls back.
            // Returning Unit.INSTANCE satisfies the Kotlin function type the device API takes.
            runOnUiThread(this::load);
            return Unit.INSTANCE;
        });
    }

    private void load() {
        // The query runs on the io scheduler. The result is delivered on the main thread, where
        // the adapter may be changed.
        subscriptions.add(repository.getUnidentifiedRecords()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(found -> {
                    logs = found;
                    adapter.clear();
                    DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
                    for (Log log : found) {
                        // Each row is the timestamp, read as epoch milliseconds and formatted in
                        // the default locale's short date and time, then two spaces, then the
                        // state's string form.
                        adapter.add(format.format(new Date(log.getTimestamp())) + "  " + log.getState());
                    }
                }, Timber::e));
    }

    private void assign(Observable<Boolean> assignment) {
        // No scheduler is set here, so the callback runs on whatever thread the repository's
        // observable emits on. The Boolean is ignored, so a false result still triggers the master
        // sync and the reload.
        subscriptions.add(assignment.subscribe(done -> {
            ElectronicDeviceManager.instance.getLoggingDevice().masterSync();
            load();
        }, Timber::e));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) finish();

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes pending loads and assignments before the activity is torn down, so they no
        // longer touch the adapter.
        subscriptions.clear();
        super.onDestroy();
    }
}
