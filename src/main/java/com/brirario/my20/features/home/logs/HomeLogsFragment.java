/*
 * Drives the logs tab of the home screen. It shows the driver's current duty status, today's
 * timesheet graph, the ELD connection state and a list of daily logs, and it acts as the view for
 * a HomeLogsContract presenter that fetches data and calls back into the present, show and hide
 * methods. Loads start in onResume and again on EventBus events, device notifications,
 * pull-to-refresh and results from DailyLogActivity. onPause and onDestroy stop the presenter and
 * release the graph, the subscriptions and the Realm instance. Ticking daily-log checkboxes fills
 * a queue of dates, and the sign button opens a signature dialog. Its result is either uploaded as
 * a PNG or reused by id, and then each queued date is saved with one request at a time.
 */
package com.brirario.my20.features.home.logs;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brirario.eldlogapi.ElectronicDeviceManager;
import com.brirario.eldlogapi.config.BrirarioClientUserService;
import com.brirario.eldlogapi.eldconnection.model.EldStatus;
import com.brirario.eldlogapi.logsource.LogLocalDataSource;
import com.brirario.eldlogapi.logsource.api.LogUserServiceApi;
import com.brirario.eldlogapi.logsource.api.model.UpdateSignatureRequest;
import com.brirario.eldlogapi.model.Annotation;
import com.brirario.eldlogapi.model.DailyLog;
import com.brirario.eldlogapi.model.Log;
import com.brirario.eldlogapi.model.LogState;
import com.brirario.eldlogapi.model.LogView;
import com.brirario.eldlogapi.model.form.ImageDocumentResponse;
import com.brirario.eldlogapi.notification.BluetoothNotEnabled;
import com.brirario.eldlogapi.notification.EldStatusAction;
import com.brirario.eldlogapi.notification.NewDay;
import com.brirario.eldlogapi.notification.OilFieldChanged;
import com.brirario.my20.R;
import com.brirario.my20.app.BrirarioApplication;
import com.brirario.my20.app.Session;
import com.brirario.my20.common.manager.AppUpdateManager;
import com.brirario.my20.common.viewmodel.EldConnectionViewModel;
import com.brirario.my20.common.views.DataTransmissionImageView;
import com.brirario.my20.common.views.EmptyContentView;
import com.brirario.my20.features.annotations.AnnotationActivity;
import com.brirario.my20.features.authentication.signin.SignInActivity;
import com.brirario.my20.features.base.BaseFragment;
import com.brirario.my20.features.dailyLogs.DailyLogActivity;
import com.brirario.my20.features.home.common.changedriverstatus.ChangeDriveStatusFragment;
import com.brirario.my20.features.home.common.vahicleselection.widget.VehicleSelectionBottomSheet;
import com.brirario.my20.features.pendingdata.PendingDataActivity;
import com.brirario.my20.features.settings.cycle.LogCycleSettingsActivity;
import com.brirario.my20.features.subscription.SubscriptionDialog;
import com.brirario.my20.network.rx.NetworkObserver;
import com.brirario.my20.utils.AddSignatureForLogs;
import com.brirario.my20.utils.DateUtils;
import com.brirario.my20.utils.PermissionUtils;
import com.brirario.my20.utils.TimeZoneUtils;
import com.brirario.my20.utils.ViewUtils;
import com.brirario.timesheetgraphapi.GraphGrid;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class HomeLogsFragment extends BaseFragment implements HomeLogsContract.View,
        EldConnectionViewModel.EldConnectionListener, HomeDailyLogsAdapter.HomeDailyLogsAdapterListener,
        AddSignatureForLogs.DialogListener {

    /**
     * Used as the fragment tag when ChangeDriveStatusFragment is shown in
     * presentDriverStatusSelection.
     */
    private static final String TAG = "ChangeDriverStatusProxy";

    /**
     * Request codes checked in onActivityResult. CONNECT_ELD_CODE and REQUEST_ENABLE_BT both come
     * from Bluetooth enable requests and both retry connectToELD on success. VIEW_DAILY_LOG_CODE
     * reloads the list.
     */
    private static final int CONNECT_ELD_CODE = 7001;
    private static final int VIEW_DAILY_LOG_CODE = 7002;
    private static final int REQUEST_ENABLE_BT = 7010;

    @BindView(R.id.layoutDriverStatus)
    View layoutDriverStatus;
    @BindView(R.id.textDriverStatus)
    TextView textDriverStatus;
    @BindView(R.id.viewDriverStatusIndicator)
    View viewDriverStatusIndicator;
    @BindView(R.id.layoutChart)
    View layoutChart;
    @BindView(R.id.textTimeZone)
    TextView textTimeZone;
    @BindView(R.id.layoutELDStatus)
    View layoutELDStatus;
    @BindView(R.id.textELDStatus)
    TextView textELDStatus;
    @BindView(R.id.text7DaysTitle)
    TextView text7DaysTitle;
    /**
     * The graph and the swipe layout are bound from a different R class than the other views.
     * graphGrid is nulled in onDestroyView and onDestroy, so most graph callbacks check it before
     * use.
     */
    @BindView(com.brirario.my20.android2.R.id.chart)
    GraphGrid graphGrid;
    @BindView(R.id.dvirButton)
    Button dvirButton;
    @BindView(R.id.empty_log_view)
    EmptyContentView emptyContentView;
    @BindView(R.id.viewProgress)
    View viewProgress;
    @BindView(com.brirario.my20.android2.R.id.swipeScrollView)
    SwipeRefreshLayout swipeScrollView;
    @BindView(R.id.recyclerDailyLogs)
    RecyclerView recyclerDailyLogs;
    Subscription subscriptionDriverState;

    /**
     * Built once per view in onCreateView; showStopDrivingDialog and dismissStopDrivingDialog only
     * toggle its visibility.
     */
    private MaterialDialog stopDrivingDialog;

    private EldConnectionViewModel eldConnectionViewModel;

    private HomeLogsContract.Presenter presenter;

    /**
     * Kept as a field so the scroll listener can ask which row is the first one fully visible.
     */
    LinearLayoutManager managerRec;

    /**
     * Found in the host activity's layout, not in this fragment's view. Its state is set by
     * presenter callbacks through runOnUiThread.
     */
    DataTransmissionImageView pendingDataButton;

    /**
     * Opened in onCreate and closed in onDestroy, so it spans the whole fragment life, across view
     * rebuilds.
     */
    Realm realm;

    private final String VISIBLE_KEY = "VISIBLE_KEY";

    @BindView(R.id.signPopup)
    View signPopupHeader;
    @BindView(R.id.signPopupSelectedNumber)
    TextView signPopupSelectedNumber;
    @BindView(R.id.signPopupCloseBtn)
    ImageView signPopupCloseBtn;
    @BindView(R.id.signPopupSignBtn)
    TextView signPopupSignBtn;
    @BindView(R.id.header)
    View header;

    /**
     * Dates of ticked daily logs, in tick order. Each date must match DateUtils.YYYY_MM_DD because
     * saveImageIntoDailyLog parses it, and saveSignatures drains the queue from its head.
     */
    private Queue<String> datesForSign = new LinkedList<>();
    /**
     * Holds the signature upload and save requests; it is cleared in onDestroy so their callbacks
     * stop once the fragment is gone.
     */
    CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Created when the fragment object is constructed, from the device manager's preferences.
     */
    LogUserServiceApi api = BrirarioClientUserService.Companion.create(ElectronicDeviceManager.instance.getPreferences());
    HomeDailyLogsAdapter adapter;

    /**
     * Cached builder for the disconnect dialog, created on first use in disconnectELDDialog.
     */
    AlertDialog.Builder builder;

    public HomeLogsFragment() {
    }

    public static HomeLogsFragment newInstance() {
        return new HomeLogsFragment();
    }

    /**
     * When the tab becomes visible after onCreate has built the presenter, this refreshes driver
     * status, logs and graph through onDriverStatusEvent. That method ignores its argument, hence
     * the null.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible && presenter != null) {
            onDriverStatusEvent(null);
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        realm = Realm.getDefaultInstance();
        // The view model takes the session and the Bluetooth manager from the attached activity,
        // so this needs getActivity to be non-null here.
        eldConnectionViewModel = new EldConnectionViewModel(
                Session.getInstance(),
                (BluetoothManager) (getActivity().getSystemService(Context.BLUETOOTH_SERVICE))
        );
        // From here on the presenter exists; the null check in setUserVisibleHint relies on this
        // to know onCreate has run.
        presenter = HomeLogPresenterFactory.buildNewPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_logs, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // Looked up through the activity rather than rootView because the button sits outside this
        // fragment's layout. The cast and the click listener assume the activity contains that id.
        pendingDataButton = (DataTransmissionImageView) getActivity().findViewById(R.id.pendingDataButton);
        pendingDataButton.setOnClickListener(button ->
                startActivity(new Intent(getActivity(), PendingDataActivity.class))
        );
        // Starts empty; presentLogs fills it once the presenter delivers the logs.
        adapter = new HomeDailyLogsAdapter(new ArrayList<>(), this);

        // Opens today's log with trips shown. A RESULT_OK under VIEW_DAILY_LOG_CODE reloads the
        // list.
        dvirButton.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), DailyLogActivity.class);
            intent.putExtra("date", DateUtils.toDate(DateUtils.nowDate()));
            intent.putExtra("show_trips", true);
            startActivityForResult(intent, VIEW_DAILY_LOG_CODE);
        });

        // The title names the session's current cycle, and tapping it opens the cycle settings
        // screen.
        text7DaysTitle.setText(getString(R.string.home_timeclock_remaining_cycle_label, getString(Session.getInstance().getCycle().getSimplifiedDescription())));
        text7DaysTitle.setOnClickListener(view -> startActivity(new Intent(getActivity(), LogCycleSettingsActivity.class)));
        // With nested scrolling off, the list's own scroll position decides when pull-to-refresh
        // is allowed (see the scroll listener below).
        recyclerDailyLogs.setNestedScrollingEnabled(false);
        managerRec = new LinearLayoutManager(getActivity());
        recyclerDailyLogs.setLayoutManager(managerRec);
        recyclerDailyLogs.setAdapter(adapter);
        // Closing the popup drops every selected date and restores the normal header.
        signPopupCloseBtn.setOnClickListener(view -> {
            cleanSelectedLogsForSignature();
        });

        recyclerDailyLogs.setHasFixedSize(true);


        // On Android 6 and later, storage permission is checked at run time before the signature
        // dialog opens. If it is missing, the request uses code 8008, and
        // onRequestPermissionsResult opens the dialog once the permission is granted. Older
        // versions grant it at install time, so the dialog opens directly.
        signPopupSignBtn.setOnClickListener(view -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (PermissionUtils.hasAllPermissions(getContext(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                    AddSignatureForLogs.newInstance(this).show(getParentFragmentManager(), "");
                }else{
                    hideProgress();
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 8008);
                }
            } else {
                AddSignatureForLogs.newInstance(this).show(getParentFragmentManager(), "");
            }
        });

        // Pull-to-refresh is re-enabled only when scrolling stops (state 0, idle) with the first
        // row fully in view. A downward drag in the middle of the list therefore scrolls the list
        // instead of refreshing.
        recyclerDailyLogs.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == 0 && swipeScrollView != null) {
                    if (managerRec.findFirstCompletelyVisibleItemPosition() == 0) {
                        swipeScrollView.setEnabled(true);
                    } else {
                        swipeScrollView.setEnabled(false);
                    }
                }
            }
        });

        // The positive button keeps the current status (still driving); the negative button
        // switches the driver to on duty through the presenter.
        stopDrivingDialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.stop_driving_dialog_title)
                .content(R.string.stop_driving_dialog_message)
                .positiveText(R.string.stop_driving_dialog_action_still_driving)
                .negativeText(R.string.stop_driving_dialog_action_ok)
                .onNegative((dialog, which) -> {
                    presenter.changeToOnDutyDriverStatus();
                })
                .onPositive((dialog, which) -> {
                    presenter.keepStatus();
                }).build();


        return rootView;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // In inspection lock mode this opens today's daily log right away, on top of the home
        // screen.
        loadLockMode();

        // The presenter call comes first, then the spinner is forced on. presentLogs and
        // hideSwipeLoading turn it off again.
        swipeScrollView.setOnRefreshListener(() -> {
            presenter.fetchDailyLogs();
            swipeScrollView.setRefreshing(true);
        });

        // Tapping the chart opens today's log without the show_trips flag that the DVIR button
        // sets.
        layoutChart.setOnClickListener(view1 -> {
            Intent intent = new Intent(getActivity(), DailyLogActivity.class);
            intent.putExtra("date", DateUtils.toDate(DateUtils.nowDate()));
            startActivityForResult(intent, VIEW_DAILY_LOG_CODE);
        });

        // Opens the selected annotation by id, on the day its start timestamp falls on.
        graphGrid.setOnAnnotationSelectedListener(annotation -> {
            Intent intent = new Intent(getActivity(), AnnotationActivity.class);
            intent.putExtra("date", DateUtils.toDate(new DateTime(annotation.getFromTimestamp())));
            intent.putExtra("annotation_id", annotation.getId());
            startActivity(intent);
        });

        layoutDriverStatus.setOnClickListener(view1 -> presenter.checkLoadDriverStatusSelection());

        // ELD taps go through the presenter's handleEldConnection, the same path used after
        // Bluetooth has been enabled.
        layoutELDStatus.setOnClickListener(view1 -> connectToELD());
    }

    @Override
    public void onResume() {
        super.onResume();
        // EventBus throws when a subscriber registers twice, so registration is guarded. onPause
        // unregisters, which limits the @Subscribe methods to the resumed state.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        BrirarioApplication.getTimeZoneUtils().setTimeZone(TimeZoneUtils.userTimeZone);

        // Device notifications are registered on every resume but unregistered only in onDestroy.
        ElectronicDeviceManager.instance.setLogsAreReady(true);
        ElectronicDeviceManager.instance.getNotification().register(this);


        // Presenter work restarts here because onPause calls presenter.clean. The graph is reset
        // before loadGraph redraws it.
        presenter.initGraphInterval();
        presenter.checkAppUpdate();
        presenter.fetchDailyLogs();
        presenter.fetchCurrentEldStatus();
        presenter.initFetchTodayHeadersInterval();
        presenter.fetchCurrentDriverStatusToShow();
        presenter.getTimeZone(BrirarioApplication.getTimeZoneUtils());

        graphGrid.resetGraph();
        presenter.loadGraph();

        // Any signature selection in progress is dropped on each resume, and the rows are rebound.
        cleanSelectedLogsForSignature();
    }

    @Override
    public void onDestroy() {
        // Incoming notifications and presenter work stop first. The graph, the subscriptions and
        // Realm are released afterwards, so no late callback reaches freed state.
        ElectronicDeviceManager.instance.getNotification().unregister(this);
        presenter.clean();
        if (graphGrid != null)
            graphGrid.clean();
        if (subscriptionDriverState != null)
            subscriptionDriverState.unsubscribe();
        AppUpdateManager.INSTANCE.clearState();
        graphGrid = null;
        // Cancels signature requests still in flight before the view and Realm go away.
        subscriptions.clear();
        if (realm != null)
            realm.close();
        super.onDestroy();
    }


    @Override
    public void onPause() {
        // Stops presenter and graph work while the fragment is not in the foreground; onResume
        // starts it again.
        presenter.clean();
        if (graphGrid != null)
            graphGrid.clean();
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the 8008 request from the sign button is handled, and the dialog opens only if the
        // permission is now held.
        if (requestCode == 8008 && PermissionUtils.hasAllPermissions(getContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            AddSignatureForLogs.newInstance(this).show(getParentFragmentManager(), "");
        }
    }

    @Override
    public void onDestroyView() {
        // With the graph nulled, the guarded graph methods skip calls that arrive between view
        // teardown and the next onCreateView.
        if (graphGrid != null)
            graphGrid.clean();
        graphGrid = null;
        super.onDestroyView();
    }

    /**
     * Clears every loading state (empty view, progress view and swipe spinner) before handing the
     * list to the adapter.
     */
    @Override
    public void presentLogs(List<DailyLogView> logs) {
        emptyContentView.hideEmpty();
        viewProgress.setVisibility(View.GONE);
        swipeScrollView.setRefreshing(false);
        recyclerDailyLogs.setVisibility(View.VISIBLE);
        adapter.setLogs(logs);
    }

    @Override
    public void hideRestMomentLine() {
        // Reuses presentRestMomentInGraph with the fixed date parsed from "1-1-1" instead of a
        // real rest moment.
        presentRestMomentInGraph(DateUtils.parseYDM("1-1-1"));
    }

    @Override
    public void presentLogsInGraph(List<LogView> logViews) {
        // Each graph setter first sets the graph's day to today, converting now to a date string
        // and back through parseYDM, so the drawing is anchored to the current day.
        if (graphGrid != null) {
            graphGrid.setDate(DateUtils.parseYDM(DateUtils.toDate(DateUtils.nowDate())));
            graphGrid.drawLogs(logViews);
        } else {
            Timber.d("UPDATE GRAPH el graph esta nulo");
        }
    }

    @Override
    public void hideDVIRTag() {

    }

    @Override
    public void presentAnnotationsInGraph(List<Annotation> annotations) {
        if (graphGrid != null) {
            graphGrid.setDate(DateUtils.parseYDM(DateUtils.toDate(DateUtils.nowDate())));
            graphGrid.setAnnotations(annotations);
        }
    }

    @Override
    public void presentRestartDateInGraph(Date date) {
        if (graphGrid != null) {
            graphGrid.setDate(DateUtils.parseYDM(DateUtils.toDate(DateUtils.nowDate())));
            graphGrid.setRestartLine(date);
        }
    }

    @Override
    public void hideRestartRule() {
        // Acts only while a restart line is shown, and then redraws it at the fixed date parsed
        // from "1-1-1".
        if (graphGrid != null && graphGrid.isRestartShow()) {
            presentRestartDateInGraph(DateUtils.parseYDM("1-1-1"));
        }
    }

    @Override
    public void presentRestMomentInGraph(Date date) {
        if (graphGrid != null) {
            graphGrid.setDate(DateUtils.parseYDM(DateUtils.toDate(DateUtils.nowDate())));
            graphGrid.drawRestMomentLine(date);
        }
    }

    @Override
    public void presentRestartRule(final int minutes) {
    }

    @Override
    public void presentTodayHeaders(String headers) {

    }

    @Override
    public void presentTodayDrivingHours(String elapsedDrivingTime) {

    }

    @Override
    public void showMessage(final int messageRes) {
        super.showMessage(messageRes);
    }

    @Override
    public void showDialogRestartSucceed() {
        // The dialog is not cancelable, so only the OK button closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.settings_service_cycle_has_been_restarted))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        dialog.dismiss()
                );

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void setTimeZone(String name) {
        this.textTimeZone.setText(getString(R.string.home_logs_fragment_time_zone, name));
    }

    @Override
    public void onDismiss() {
    }

    /**
     * Only the yes button goes on to presenter.loadDriverStatusSelection; the no button just
     * closes the warning.
     */
    @Override
    public void restartCycleWarnDialog() {
        new AlertDialog.Builder(getContext())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.warning_title_restart_cycle)
                .setMessage(R.string.warning_msg_restart_cycle)
                .setPositiveButton(R.string.action_yes, (dialog, which) -> presenter.loadDriverStatusSelection())
                .setNegativeButton(R.string.action_no, null)
                .show();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared for every result, cancellations included, before the request code is checked.
        Session.getInstance().setStallDialog(false);
        // Only RESULT_OK is acted on. Refusing Bluetooth or leaving a daily log without an OK
        // result changes nothing here.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CONNECT_ELD_CODE) {
                connectToELD();
            } else if (requestCode == VIEW_DAILY_LOG_CODE) {
                // This reload shows the progress view, since isSilent is false.
                loadDailyLogs(false);
            } else if (requestCode == REQUEST_ENABLE_BT) {
                connectToELD();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusChanged(com.brirario.my20.utils.EventBus.Events event) {
        // The three checks are independent of each other. LoadDailyLogs reloads without the
        // progress view, and only while the fragment is attached.
        if (event == com.brirario.my20.utils.EventBus.Events.LoadDailyLogs && getActivity() != null) {
            loadDailyLogs(true);
        }
        if (event == com.brirario.my20.utils.EventBus.Events.StopDialog) {
            presenter.checkDriverStatusForStopDialog();
        }

        if (event == com.brirario.my20.utils.EventBus.Events.RestartCycleTurnOff) {
            hideRestartRule();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewDayEvent(NewDay event) {
        // Detaching and reattaching destroys and recreates the view, so the whole screen,
        // including the graph's day, is rebuilt for the new day.
        getActivity().getSupportFragmentManager().beginTransaction()
                .detach(this).attach(this).commit();
    }

    /**
     * The posted Log is not read; any status change refreshes the status, the list and the graph.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDriverStatusEvent(Log log) {
        presenter.fetchCurrentDriverStatusToShow();
        presenter.fetchDailyLogs();
        presenter.loadGraph();
    }

    /**
     * Sticky: the last OilFieldChanged posted is delivered again on each registration in onResume,
     * so the graph is reset and reloaded then too. It runs only while registered, when graphGrid
     * is bound.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onOilFieldEvent(OilFieldChanged oilFieldChanged) {
        graphGrid.resetGraph();
        presenter.loadGraph();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEldBluetoothEventFromModule(BluetoothNotEnabled bluetoothNotEnabled) {
        // Asks the user to turn Bluetooth on only if it is off. A RESULT_OK under
        // REQUEST_ENABLE_BT then retries the ELD connection.
        BluetoothManager bluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        if (!bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }
    }

    @Override
    public void dialogSubscription() {
        FragmentManager fragmentManager = getFragmentManager();
        SubscriptionDialog.newExpiredSoonInstance().show(fragmentManager, SubscriptionDialog.class.getSimpleName());
    }

    @Override
    public void presentDriverStatusSelection(final LogState currentState) {
        ChangeDriveStatusFragment.newInstance(currentState)
                .show(getActivity().getSupportFragmentManager(), TAG);
    }

    @Override
    public void presentDriverStatus(final LogState currentState) {

        // Each state sets the indicator background and the label. A state with no case leaves the
        // previous look in place. OFF_DUTY shows the well-waiting label when the logging device
        // reports that mode as active.
        switch (currentState) {
            case DRIVING:
                viewDriverStatusIndicator.setBackgroundResource(R.drawable.timeline_indicator_driving);
                textDriverStatus.setText(R.string.driver_status_driving);
                textDriverStatus.setTextColor(getResources().getColor(R.color.white));
                break;
            case ON_DUTY:
                viewDriverStatusIndicator.setBackgroundResource(R.drawable.timeline_indicator_on);
                textDriverStatus.setText(R.string.driver_status_on_duty);
                textDriverStatus.setTextColor(getResources().getColor(R.color.white));
                break;
            case ON_DUTY_YM:
                viewDriverStatusIndicator.setBackgroundResource(R.drawable.timeline_indicator_on);
                textDriverStatus.setText(R.string.driver_status_on_duty_ym);
                textDriverStatus.setTextColor(getResources().getColor(R.color.white));
                break;
            case ON_DUTY_SH:
                viewDriverStatusIndicator.setBackgroundResource(R.drawable.timeline_indicator_on);
                textDriverStatus.setText(R.string.driver_status_on_duty_sh);
                textDriverStatus.setTextColor(getResources().getColor(R.color.white));
                break;
            case OFF_DUTY:
                if (ElectronicDeviceManager.instance.getLoggingDevice().isWellWaitingActive()) {
                    viewDriverStatusIndicator.setBackgroundResource(R.drawable.timeline_indicator_off);
                    textDriverStatus.setText(R.string.driver_status_well_waiting);
                    textDriverStatus.setTextColor(getResources().getColor(android.R.color.white));
                } else {
                    viewDriverStatusIndicator.setBackgroundResource(R.drawable.timeline_indicator_off);
                    textDriverStatus.setText(R.string.driver_status_off_duty);
                    textDriverStatus.setTextColor(getResources().getColor(android.R.color.white));
                }
                break;
            case OFF_DUTY_PC:
                viewDriverStatusIndicator.setBackgroundResource(R.drawable.timeline_indicator_off);
                textDriverStatus.setText(R.string.driver_status_off_duty_pc);
                textDriverStatus.setTextColor(getResources().getColor(android.R.color.white));
                break;
            case OFF_DUTY_AG:
                viewDriverStatusIndicator.setBackgroundResource(R.drawable.timeline_indicator_off);
                textDriverStatus.setText(R.string.driver_status_off_duty_ag);
                textDriverStatus.setTextColor(getResources().getColor(android.R.color.white));
                break;
            case SLEEPER:
                viewDriverStatusIndicator.setBackgroundResource(R.drawable.timeline_indicator_sleeper);
                textDriverStatus.setText(R.string.driver_status_sleeper);
                textDriverStatus.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }

    @Override
    public void showStopDrivingDialog() {
        // The isShowing checks here and in dismissStopDrivingDialog keep repeated calls from
        // showing or dismissing twice.
        if (!stopDrivingDialog.isShowing()) {
            stopDrivingDialog.show();
        }
    }

    @Override
    public void dismissStopDrivingDialog() {
        if (stopDrivingDialog.isShowing()) {
            stopDrivingDialog.dismiss();
        }
    }

    @Override
    public void presentOrangeCheck() {
        // runOnUiThread lets these three callbacks be called from any thread; it runs at once when
        // already on the main thread.
        getActivity().runOnUiThread(() -> pendingDataButton.onComplete());
    }

    @Override
    public void presentGrayCheck() {
        getActivity().runOnUiThread(() -> pendingDataButton.onWaitingForTransmission());
    }

    @Override
    public void presentWarning() {
        getActivity().runOnUiThread(() -> pendingDataButton.onWarning());
    }

    @Override
    public void updateGraph() {
        graphGrid.updateRefresh();
    }

    private void loadDailyLogs(boolean isSilent) {
        // The progress view appears only for a non-silent load while the swipe spinner is not
        // already running, so a pull-to-refresh does not also show it.
        if (!swipeScrollView.isRefreshing() && !isSilent) {
            viewProgress.setVisibility(View.VISIBLE);
        }
        Timber.d("Notify Daily Call Network");
        presenter.fetchDailyLogs();
    }

    @Override
    public void hideLogsLoading() {
        // The null checks cover calls that arrive after the bound views are gone.
        if (viewProgress != null) viewProgress.setVisibility(View.GONE);
    }

    @Override
    public void hideSwipeLoading() {
        if (swipeScrollView != null) swipeScrollView.setRefreshing(false);
    }

    //---------------------------------------------
    //--- CONNECTION
    //---------------------------------------------
    @Override
    public void showCurrentEldStatus(EldStatus status) {
        updateEldStatus(status);
    }

    @Override
    public void showDisconnectDialog() {
        disconnectELDDialog();
    }

    @Override
    public void showConnectionDialog() {
        // A connection starts only when the view model allows it. Otherwise Bluetooth is requested
        // under CONNECT_ELD_CODE, and a success comes back to connectToELD. Any exception while
        // checking or showing the sheet leaves the label at not connected and shows an error.
        try {
            if (eldConnectionViewModel.canStartConnection()) {
                VehicleSelectionBottomSheet.showNewInstance(
                        getActivity().getSupportFragmentManager()
                );
            } else {
                requestActionEnable();
            }
        } catch (Exception e) {
            textELDStatus.setText(R.string.eld_status_not_connected);
            showError(R.string.message_bluetooth_not_available);
        }
    }

    private void connectToELD() {
        presenter.handleEldConnection();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEldStatusEvent(EldStatusAction eldStatusActionEvent) {
        updateEldStatus(eldStatusActionEvent.getStatus());
    }

    private void updateEldStatus(EldStatus status) {
        // Status must be non-null, since a switch on a null enum throws. Transitional and
        // not-connected states blink; only CONNECTED stops the animation.
        switch (status) {
            case SCANNING:
                textELDStatus.setText(R.string.eld_status_scanning);
                textELDStatus.startAnimation(ViewUtils.getBlinkView());
                break;
            case CONNECTING:
                textELDStatus.setText(R.string.eld_status_connecting);
                textELDStatus.startAnimation(ViewUtils.getBlinkView());
                break;
            case CONNECTED:
                textELDStatus.setText(R.string.eld_status_connected);
                textELDStatus.clearAnimation();
                break;
            case RECONNECTING:
                textELDStatus.setText(R.string.eld_status_reconnecting);
                textELDStatus.startAnimation(ViewUtils.getBlinkView());
                break;
            case NOT_CONNECTED:
                textELDStatus.setText(R.string.eld_status_not_connected);
                textELDStatus.startAnimation(ViewUtils.getBlinkView());
                break;
        }
    }

    private void disconnectELDDialog() {
        // The builder is made and shown on the first call and then kept; each later call shows a
        // new dialog built from it.
        if (builder == null) {
            builder = new AlertDialog.Builder(getActivity());
            builder.setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(R.string.home_logs_fragment_disconnecting_eld_title)
                    .setMessage(R.string.home_logs_fragment_disconnecting_eld_body)
                    .setPositiveButton(R.string.action_yes, (dialog, which) -> {
                        // Yes disconnects through the presenter, sets the label to not connected
                        // right away and clears the stored ELD MAC address.
                        textELDStatus.setText(R.string.eld_status_disconnecting);
                        presenter.disconnectEld();
                        textELDStatus.setText(R.string.eld_status_not_connected);
                        Session.getInstance().setELDMacAddress(null);
                    })
                    .setNegativeButton(R.string.action_no, null)
                    .show();
        } else {
            builder.show();
        }
    }

    private void updateSignUI() {
        // While any date is selected, the normal header is swapped for the sign popup with the
        // count; for example, three queued dates give "3 Selected".
        if (!datesForSign.isEmpty()) {
            header.setVisibility(View.GONE);
            signPopupHeader.setVisibility(View.VISIBLE);
            signPopupSelectedNumber.setText(datesForSign.size() + " Selected");
        } else {
            header.setVisibility(View.VISIBLE);
            signPopupHeader.setVisibility(View.GONE);
        }
    }

    public void cleanSelectedLogsForSignature() {
        // Rebinds every row and empties the queue, then restores the header through updateSignUI.
        adapter.notifyDataSetChanged();
        datesForSign.clear();
        updateSignUI();
    }

    @Override
    public void onStatusTextChange(int statusTextRes) {
        textELDStatus.setText(statusTextRes);
    }

    /**
     * Same Bluetooth enable request as onEldBluetoothEventFromModule, but under CONNECT_ELD_CODE;
     * on success both codes lead to connectToELD.
     */
    public void requestActionEnable() {
        //request bluetooth enable
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableBtIntent, CONNECT_ELD_CODE);
    }

    @Override
    public void onSelectionFail() {
        Toast.makeText(getContext(), R.string.eld_search_connection_fail,
                Toast.LENGTH_SHORT)
                .show();
    }

    //--------------
    // DAILY LOG CLICKED
    //--------------
    @Override
    public void onDailyLogClicked(String date) {
        Intent intent = new Intent(getActivity(), DailyLogActivity.class);
        // The row's date string is passed unchanged as the date extra.
        intent.putExtra("date", date);
        startActivityForResult(intent, VIEW_DAILY_LOG_CODE);
    }

    private void loadLockMode() {
        if (isAppInLockMode()) {
            Intent intent = new Intent(getActivity(), DailyLogActivity.class);
            intent.putExtra("date", DateUtils.toDate(new DateTime()));
            startActivityForResult(intent, VIEW_DAILY_LOG_CODE);
        }
    }

    private Boolean isAppInLockMode() {
        // A missing key reads as empty, so any other stored inspection code counts as lock mode.
        String inspectorCode = ElectronicDeviceManager.instance.getPreferences().getString("INSPECTION_MODE_CODE", "");
        if (!inspectorCode.equals("")) {
            return true;
        }
        return false;
    }


    @Override
    public void onCheckboxSelected(String date, Boolean isChecked) {
        // Ticking appends a date to the tail of the queue; unticking removes the first matching
        // date. The order of ticks is the order in which dates are signed.
        if (isChecked) {
            datesForSign.add(date);
        } else {
            datesForSign.remove(date);
        }
        updateSignUI();
    }

    @Override
    public void onViolationIconClicked(String violationMessage) {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.home_logs_violations_alert_title)
                .setMessage(violationMessage)
                .setNeutralButton(R.string.action_ok, null)
                .show();
    }

    @Override
    public void logout(boolean isSubscriptionExpired) {
        // Clears the session and opens sign-in as a fresh task, so back cannot return here.
        // isSubscriptionExpired is passed under the subscription dialog key.
        Toast.makeText(getContext(), getContext().getResources().getString(R.string.error_network_not_authorized),
                Toast.LENGTH_SHORT)
                .show();
        Session.getInstance().clear();
        Intent intent = new Intent(getContext(), SignInActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("my20.SUBSCRIPTION_DIALOG_KEY", isSubscriptionExpired);
        startActivity(intent);
    }

    @Override
    public void onPositiveClick(File pngFile) {
        // A new drawing: progress is shown, the PNG is uploaded, and the resulting document is
        // then saved on each queued date.
        showProgress();
        uploadDoc(pngFile);
    }

    @Override
    public void onPositiveClick(int signId, String url) {
        // An existing signature, given by id and URL, skips the upload and goes straight to
        // saving.
        saveSignatures(new ImageDocumentResponse(signId, url, ""));
    }

    /**
     * Saves one queued date per call, and each success calls back here, so dates go out one
     * request at a time. Example: the queue [A, B] saves A, then B, then finds the queue empty,
     * refreshes the logs and hides progress. A failure ends the chain: the failed date has already
     * been polled off, and the rest stay queued.
     */
    private void saveSignatures(ImageDocumentResponse documentResponse) {
        if (datesForSign.isEmpty()) {
            updateSignUI();
            presenter.fetchDailyLogs();
            hideProgress();
        } else {
            saveImageIntoDailyLog(documentResponse, datesForSign.poll());
        }
    }

    private void saveImageIntoDailyLog(ImageDocumentResponse documentResponse, String date) {
        // Sends the signature document id for the date parsed as yyyy-MM-dd, with an empty string
        // as the second field.
        subscriptions.add(createNetworkObservable(api.updateDailyLog(new UpdateSignatureRequest(documentResponse.getId(), "", DateUtils.YYYY_MM_DD.parseDateTime(date).toDate())))
                .subscribe(new NetworkObserver<Void>() {
                    @Override
                    public void onNext(Void response) {
                        // On success, the signature id and URL are stored under keys carrying the
                        // user id, when a user is set. The signature is then written into a local
                        // DailyLog for that date and recorded on the logging device.
                        if (Session.getInstance().getUser() != null) {
                            int userId = Session.getInstance().getUser().getId();
                            ElectronicDeviceManager.instance.getPreferences().save("LAST_SIGNATURE_ID_U" + userId, documentResponse.getId());
                            ElectronicDeviceManager.instance.getPreferences().save("LAST_SIGNATURE_URL_U" + userId, documentResponse.getFile());
                        }
                        DailyLog dailyLog = new DailyLog();
                        dailyLog.setSignature(documentResponse.toDocument());
                        dailyLog.setDate(date);
                        new LogLocalDataSource().saveDailyLog(dailyLog);

                        // The device record is not added to subscriptions and does not hold up the
                        // chain; its outcome is only logged.
                        ElectronicDeviceManager.instance.getLoggingDevice()
                                .driverSignRecord(DateUtils.YYYY_MM_DD.parseDateTime(date))
                                .subscribe(
                                        () -> Timber.d("Driver sign record saved"),
                                        throwable -> Timber.e("Driver couldn't be saved: " + throwable)
                                );

                        // Moves on to the next queued date.
                        saveSignatures(documentResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showError(R.string.error_save);
                        hideProgress();
                    }

                }));
    }

    private void uploadDoc(File pngFile) {
        // No file (an empty pad or a failed write) ends as a failed upload does.
        if (pngFile == null) {
            showError(R.string.error_save);
            hideProgress();
            return;
        }
        MultipartBody.Part file = MultipartBody.Part.createFormData("file", "file.png", RequestBody.create(MediaType.parse("image/*"), pngFile));
        // The document's title is "daily log " followed by today's date as formatted by
        // DateUtils.parseMMDDYY.
        subscriptions.add(createNetworkObservable(api.createImageDocument("signature", "daily log " + DateUtils.parseMMDDYY(DateTime.now()), file))
                .subscribe(new NetworkObserver<ImageDocumentResponse>() {
                    @Override
                    public void onNext(ImageDocumentResponse imageDocumentResponse) {
                        // An id of 0 counts as a failed upload, handled the same way as onError.
                        if (imageDocumentResponse.getId() == 0) {
                            showError(R.string.error_save);
                            hideProgress();
                        } else {
                            saveSignatures(imageDocumentResponse);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showError(R.string.error_save);
                        hideProgress();
                    }
                }));
    }
}
