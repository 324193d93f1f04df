/*
 * Drives the home time-clock screen: a duty-status pie chart with styled center text, the
 * remaining cycle, duty and driving hours, today's distance, a resting-time line and the ELD
 * connection status. The fragment is the view half of TimeClockContract. Taps and lifecycle calls
 * go to the presenter, and the presenter pushes results back through the view setters. Further
 * refreshes come from @Subscribe handlers, which are registered in onResume and unregistered in
 * onPause, and from a Timer that refreshes 4 seconds after resume and then about once a minute.
 * The exceptions text is only stored when it arrives and is appended to the chart center on the
 * next setPieChart call.
 */
package com.brirario.my20.features.home.time;

import android.app.Activity;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pridatra.DriveManager;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.brirario.eldlogapi.ElectronicDeviceManager;
import com.brirario.eldlogapi.eldconnection.model.EldStatus;
import com.brirario.eldlogapi.model.Log;
import com.brirario.eldlogapi.model.LogState;
import com.brirario.eldlogapi.notification.DriverStatusChanged;
import com.brirario.eldlogapi.notification.EldStatusAction;
import com.brirario.eldlogapi.notification.TurnOffExceptionByEngineOff;
import com.brirario.my20.android2.R;
import com.brirario.my20.app.Session;
import com.brirario.my20.common.manager.NotificationAlertManager;
import com.brirario.my20.common.viewmodel.EldConnectionViewModel;
import com.brirario.my20.common.views.ScrollTextView;
import com.brirario.my20.features.authentication.signin.SignInActivity;
import com.brirario.my20.features.base.BaseFragment;
import com.brirario.my20.features.dailyLogs.DailyLogActivity;
import com.brirario.my20.features.home.common.changedriverstatus.ChangeDriveStatusFragment;
import com.brirario.my20.features.home.common.vahicleselection.widget.VehicleSelectionBottomSheet;
import com.brirario.my20.features.home.time.exceptions.ExceptionsActivity;
import com.brirario.my20.features.settings.cycle.LogCycleSettingsActivity;
import com.brirario.my20.features.splash.InitialActivity;
import com.brirario.my20.repositories.LogModuleRepository;
import com.brirario.my20.utils.Constants;
import com.brirario.my20.utils.DateUtils;
import com.brirario.my20.utils.EventBus;
import com.brirario.my20.utils.ViewUtils;
import com.brirario.timeclockgraphapi.GraphClockAPI;
import com.brirario.timeclockgraphapi.TimeClockManager;
import com.brirario.timeclockgraphapi.model.Cycle;
import com.brirario.timeclockgraphapi.notification.RemainingCycleTimeUpdated;
import com.brirario.timeclockgraphapi.notification.TimeClockUpdated;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.subscriptions.CompositeSubscription;

public class TimeClockFragment extends BaseFragment implements TimeClockContract.View, EldConnectionViewModel.EldConnectionListener {

    @BindView(R.id.chart)
    PieChart chart;
    @BindView(R.id.eldIcon)
    ImageView eldIcon;
    @BindView(R.id.eldStatus)
    TextView textELDCurrentStatus;
    @BindView(R.id.textDistanceDriven)
    TextView textDistanceDriven;
    @BindView(R.id.textCycle)
    TextView remainingCycleHours;
    @BindView(R.id.textDriving)
    TextView textDriving;
    @BindView(R.id.labelDutyWindow)
    TextView textDutyWindowHours;
    @BindView(R.id.textCycleTitle)
    TextView textCycleTitle;
    @BindView(R.id.layoutCycle)
    LinearLayout layoutCycle;
    @BindView(R.id.layoutHoursMilesDriven)
    LinearLayout layoutHoursMilesDriven;
    @BindView(R.id.pridatra_icon)   ImageView pridatraIcon;


    /**
     * Shares its place with textELDCurrentStatus: restingTime and showEldStatusLabel show one and
     * hide the other, and updateEldStatus reads this view's visibility to choose how to write the
     * status.
     */
    @BindView(R.id.textRestingTime)
    ScrollTextView textRestingTime;

    /**
     * Created, configured and shown on the first disconnect prompt, then reused, so its title,
     * message and Yes handler are set only once.
     */
    private AlertDialog.Builder builder;
    private EldConnectionViewModel eldConnectionViewModel;

    private CompositeSubscription subscriptions = new CompositeSubscription();
    private TimeClockContract.Presenter presenter;
    /**
     * Written to the saved-state bundle under "ad_position" in onSaveInstanceState.
     */
    private int mCurrentAdPosition = 0;
    /**
     * Supplied by the presenter through setCurrentExceptions; addExceptionsToChart leaves the
     * chart text unchanged when it equals "NONE".
     */
    private String exceptions = "";
    /**
     * A cancelled java.util.Timer rejects new tasks, so onCreate and onPause put a fresh instance
     * here; onDestroy sets it to null, and the scheduling helpers then return early.
     */
    private Timer mTimer = new Timer();
    /**
     * Read on the Timer thread; onPause and onDestroy set it to true so a task that is already
     * queued or running skips its refresh.
     */
    private boolean cancelTimeClockUpdate = false;

    public static TimeClockFragment newInstance() {
        return new TimeClockFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTimer = new Timer();
        // The repository is chosen from the rules of the session's current cycle, and this
        // fragment is passed as the view that receives the presenter's results.
        presenter = new TimeClockPresenter(
                this,
                TimeClockFactory.createTimeClockRepository(Session.getInstance().getCycle().getRules()),
                Session.getInstance(),
                LogModuleRepository.newInstance()
        );
        // Asks for the exceptions text early so it can already be stored in exceptions before the
        // first chart is drawn.
        presenter.getCurrentExceptions();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_time_clock, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The view model uses the Bluetooth service to answer canStartConnection in
        // showConnectionDialog, and onDestroy cleans it.
        eldConnectionViewModel = new EldConnectionViewModel(Session.getInstance(), (BluetoothManager) getActivity().getSystemService(Activity.BLUETOOTH_SERVICE));

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // updateView sets the same title again on each resume, so a cycle changed in
        // LogCycleSettingsActivity shows when the user comes back.
        textCycleTitle.setText(getString(R.string.home_timeclock_remaining_cycle_label, getString(Session.getInstance().getCycle().getSimplifiedDescription())));
        textDistanceDriven.setText("0");
        // Returning true consumes the long press, so the short-click listener set next does not
        // also fire.
        eldIcon.setOnLongClickListener(view1 -> {
            callDialog(); return true;
        });
        eldIcon.setOnClickListener(v -> presenter.handleEldConnection());
        layoutCycle.setOnClickListener(v -> presenter.callCycleActivity());
        view.findViewById(R.id.exemptionsButton).setOnClickListener(v -> presenter.callExceptionActivity());
        // Opens today's daily log with trips shown; onActivityResult acts only on the Bluetooth
        // request code, so no result from this screen is handled here.
        layoutHoursMilesDriven.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), DailyLogActivity.class);
            intent.putExtra("date", DateUtils.toDate(DateUtils.nowDate()));
            intent.putExtra("show_trips", true);
            startActivityForResult(intent, Constants.Requests.DailyLogDetails);
        });

        // The screen starts as not connected until an EldStatusAction event or the presenter
        // reports otherwise; buildChart only styles the chart, and data arrives later through
        // setPieChart.
        updateEldStatus(EldStatus.NOT_CONNECTED);
        buildChart();
        updatePridatra();

    }

    @Override
    public void showEldStatus(EldStatus eldStatus) {
        updateEldStatus(eldStatus);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("ad_position", mCurrentAdPosition);
    }

    /**
     * Uses the child fragment manager, so the status dialog is tied to this fragment rather than
     * to the activity.
     */
    private void callDialog() {
        TimeClockDialogEldStatus dialog = TimeClockDialogEldStatus.newInstance();
        dialog.show(getChildFragmentManager(), null);
    }

    /**
     * Delivered on the main thread, and only between onResume and onPause, while this fragment is
     * registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEldStatusEvent(EldStatusAction eldStatusEvent) {
        updateEldStatus(eldStatusEvent.getStatus());
    }

    /**
     * The icon is only ever made visible here, for users with a Pridatra id. Tapping it opens the
     * Pridatra dashboard on the main thread if a DriveManager instance exists, or shows an alert
     * otherwise.
     */
    public void updatePridatra(){


        if (Session.getInstance() != null
                && Session.getInstance().getUser() != null
                && Session.getInstance().getUser().getPridatraId() != null
                ) {
            pridatraIcon.setVisibility(View.VISIBLE);
        }
        pridatraIcon.setOnClickListener(view -> {
            if(DriveManager.latestInstance != null) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    DriveManager.latestInstance.showScreen("dashboard", "dashboard");
                });
            } else {
                new AlertDialog.Builder(getContext())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Connect to your vehicle to start Pridatra")
                        .setPositiveButton(R.string.action_ok, null)
                        .show();

            }
        });
    }

    /**
     * CONNECTING and SCANNING call this so their label replaces a visible resting-time line; the
     * other states keep whichever of the two views is currently shown.
     */
    private void showEldStatusLabel() {
        textELDCurrentStatus.setVisibility(View.VISIBLE);
        textRestingTime.setVisibility(View.GONE);
    }

    @Override
    public void updateEldStatus(EldStatus eldStatus) {

        try {
            // All UI work is posted to the main looper so presenter, timer and ELD callbacks can
            // call this from any thread. Because the post runs later, each case first checks that
            // the views and context still exist and returns if they do not.
            new Handler(Looper.getMainLooper())
                    .post(() -> {
                        switch (eldStatus) {
                            case CONNECTED:
                                if(textELDCurrentStatus == null) return;
                                // While the resting-time line is visible, the status is written
                                // through ViewUtils.setELDStatusClockView instead of the plain
                                // connected string; NOT_CONNECTED below follows the same rule.
                                if (textRestingTime.getVisibility() != View.GONE) {
                                    ViewUtils.setELDStatusClockView(getActivity(), textELDCurrentStatus, EldStatus.CONNECTED);
                                } else {
                                    textELDCurrentStatus.setText(R.string.eld_status_connected);
                                }
                                eldIcon.setImageDrawable(getContext().getDrawable(R.drawable.eld_icon_connected));

                                break;
                            case CONNECTING:
                                if(textELDCurrentStatus == null || getContext() == null) return;
                                showEldStatusLabel();
                                eldIcon.setImageDrawable(getContext().getDrawable(R.drawable.eld_icon_disconnected));
                                textELDCurrentStatus.setText(R.string.eld_status_connecting);

                                break;
                            case NOT_CONNECTED:
                                if(textELDCurrentStatus == null) return;
                                if (textRestingTime.getVisibility() != View.GONE) {
                                    ViewUtils.setELDStatusClockView(getActivity(), textELDCurrentStatus, EldStatus.NOT_CONNECTED);
                                } else {
                                    textELDCurrentStatus.setText(R.string.eld_status_not_connected);
                                }
                                eldIcon.setImageDrawable(getContext().getDrawable(R.drawable.eld_icon_disconnected));
                                break;

                            case RECONNECTING:

                                // Unlike CONNECTING and SCANNING, this case does not call
                                // showEldStatusLabel, so it only updates the label text and the
                                // icon.
                                if(textELDCurrentStatus == null || getContext() == null) return;
                                textELDCurrentStatus.setText(R.string.eld_status_reconnecting);
                                eldIcon.setImageDrawable(getContext().getDrawable(R.drawable.eld_icon_disconnected));
                                break;
                            case SCANNING:
                                if(textELDCurrentStatus == null || getContext() == null) return;
                                showEldStatusLabel();
                                eldIcon.setImageDrawable(getContext().getDrawable(R.drawable.eld_icon_disconnected));

                                textELDCurrentStatus.setText(R.string.eld_status_scanning);
                                break;
                        }
                    });
        } catch (Exception e) {
        }

    }

    @Override
    public void startLogCycleSettingsActivity() {
        startActivity(new Intent(getActivity(), LogCycleSettingsActivity.class));
    }

    @Override
    public void setDistanceTraveledToday(String distanceString) {
        textDistanceDriven.setText(distanceString);
    }

    @Override
    public void setDrivingHoursToday(String currentDrivingTime) {
    }

    @Override
    public void setRemainingCycleHours(String remainingCycleHours) {
        this.remainingCycleHours.setText(remainingCycleHours);
    }

    /**
     * Guarded by getActivity, which is null once the fragment is detached; runOnUiThread keeps the
     * text change on the UI thread.
     */
    private void updateView() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> textCycleTitle.setText(getString(R.string.home_timeclock_remaining_cycle_label, getString(Session.getInstance().getCycle().getSimplifiedDescription()))));
        }
    }


    /**
     * EventBus.Events carries several kinds of event; only ExceptionUpdated triggers a new
     * exceptions fetch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExceptionUpdated(EventBus.Events event) {
        if (event == EventBus.Events.ExceptionUpdated) {
            presenter.getCurrentExceptions();
        }
    }

    /**
     * When an engine-off event turns an exception off, the text is fetched again so the next chart
     * redraw drops it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExceptionRemovedByEngineOffevent(TurnOffExceptionByEngineOff event) {
        presenter.getCurrentExceptions();
    }

    /**
     * A new log triggers the same four presenter requests as a timer tick.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewLog(Log log) {
        updateTimeClock();
    }

    /**
     * A pager can call this before onCreate has built the presenter, which is why it checks for
     * null. Exceptions are fetched again when the page is shown and when it is hidden, but today's
     * form is refreshed only when the page becomes visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (presenter != null) {
            presenter.getCurrentExceptions();
            if (isVisibleToUser) {
                presenter.updateTodayForm();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ElectronicDeviceManager.instance.getNotification().register(this);
        GraphClockAPI.instance.getNotification().register(this);
        presenter.init();
        // The flag must be cleared before scheduling, because onPause left it true and the 4 s and
        // 60 s tasks would otherwise skip their refresh.
        cancelTimeClockUpdate = false;
        startTimeClockTimer();
        updateView();
        EventBus.register(this);
    }

    @Override
    public void onPause() {
        // The flag is set first so a task already running on the Timer thread skips its work;
        // cancel drops the tasks still queued, and the new Timer lets the next onResume schedule
        // again.
        cancelTimeClockUpdate = true;
        mTimer.cancel();
        mTimer = new Timer();
        presenter.clean();
        EventBus.unRegister(this);
        ElectronicDeviceManager.instance.getNotification().unregister(this);
        GraphClockAPI.instance.getNotification().unregister(this);
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This is the return from requestActionEnable: once the user has turned Bluetooth on, the
        // connection attempt runs again through the presenter.
        if (resultCode == Activity.RESULT_OK && requestCode == Constants.Requests.Bluetooth) {
            connectToELD();
        }
    }

    @Override
    public void onDestroy() {
        if (subscriptions.hasSubscriptions()) {
            subscriptions.unsubscribe();
        }
        eldConnectionViewModel.clean();
        cancelTimeClockUpdate = true;
        mTimer.cancel();
        // Setting the timer to null makes updateTimeClockInterval and updateTimeClockDelayed
        // return at once if anything calls them after destruction.
        mTimer = null;
        if (chart != null) {
            chart.clearValues();
            chart.invalidate();
            chart.clear();
        }
        super.onDestroy();
    }

    /**
     * Build app chart
     */
    @Override
    public void buildChart() {

        // Percent values, an 85% transparent hole that leaves a thin ring, and a rotation of 270
        // degrees, which puts the first slice at the top because MPAndroidChart measures angles
        // clockwise from three o'clock.
        chart.setUsePercentValues(true);
        chart.getDescription().setEnabled(false);
        chart.setDrawHoleEnabled(true);
        chart.setHoleColor(Color.TRANSPARENT);
        chart.setHoleRadius(85.0f);
        chart.setRotationAngle(270f);
        chart.setRotationEnabled(false);
        chart.getLegend().setEnabled(false);
        chart.setDrawEntryLabels(false);
        chart.setTouchEnabled(true);
        chart.setOnTouchListener(null);

        // Tapping the chart asks the presenter whether to start a driver-status change; that can
        // lead to presentDriverStatusSelection or restartCycleWarnDialog.
        chart.setOnClickListener((v)-> presenter.checkLoadDriverStatusSelection());

    }

    @Override
    public void setPieChart(PieData data, SpannableString centerText, boolean blinkPieStatus, boolean blinkPieTime) {
        // setSpanFormat changes centerText in place before addExceptionsToChart copies it into a
        // new string, so the arrow image span carries over into the text that is shown. A blink is
        // started only when blinkPieTime is set; otherwise any running animation is cleared.
        chart.setData(data);
        setSpanFormat(centerText);
        centerText = addExceptionsToChart(centerText);
        chart.setCenterText(centerText);
        chart.setCenterTextSize(30f);
        if (blinkPieTime) {
            chart.startAnimation(ViewUtils.getBlinkView());
            chart.setAnimation(ViewUtils.getBlinkView());
        } else {
            chart.clearAnimation();
        }
        chart.invalidate();
    }

    /**
     * Picks the arrow image and hole color by matching words in the center text, tested in this
     * order: ON DUTY, SLEEPER, DRIVING, then anything else. For example, text containing ON DUTY
     * while TimeClockManager reports the new HOS rules as effective gets the black up-arrow and
     * the on_dutty_status color. It returns early without a context, because both drawables and
     * colors need one.
     */
    private void setSpanFormat(SpannableString centerText) {
        String text = centerText.toString();
        if(getContext() == null) return;
        Drawable d;
        int holeColor;
        if (text.contains("ON DUTY")) {
            if (TimeClockManager.Companion.areNewHOSRulesEffective()) {
                d = ContextCompat.getDrawable(getContext(), R.drawable.clock_arrow_up_black);
            } else {
                d = ContextCompat.getDrawable(getContext(), R.drawable.clock_arrow_down_black);
            }

            holeColor = R.color.on_dutty_status;
        } else if (text.contains("SLEEPER")) {
            d = ContextCompat.getDrawable(getContext(), R.drawable.clock_arrow_up_black);
            holeColor = R.color.sleep_status;
        } else if (text.contains("DRIVING")) {
            d = ContextCompat.getDrawable(getContext(), R.drawable.clock_arrow_down);
            holeColor = R.color.driving_status;
        } else {
            d = ContextCompat.getDrawable(getContext(), R.drawable.clock_arrow_up);
            holeColor = R.color.black;
        }
        // Image must be set with some dimension
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
        // The image replaces characters 0 to 3, so the center text must be at least three
        // characters long. INCLUSIVE_EXCLUSIVE means text inserted at the start is also covered by
        // the span.
        centerText.setSpan(span, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        chart.setBackgroundColor(Color.TRANSPARENT);
        chart.setHoleColor(ContextCompat.getColor(getContext(), holeColor));
    }

    /**
     * Appends the exceptions text after the center text and styles only the added range: 95% size,
     * bold, and black for ON DUTY or SLEEPER, white otherwise. For example, 20 characters of
     * center text plus the exceptions "ADV" get all three spans on range 20 to 23.
     */
    private SpannableString addExceptionsToChart(SpannableString centerText) {
        if (exceptions.equals("NONE")) return centerText;
        int currentLength = centerText.length();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(centerText);
        SpannableString extraPart = new SpannableString(String.format(Locale.getDefault(), "%s", exceptions));
        spannableStringBuilder.append(extraPart);
        String text = centerText.toString();
        int color = Color.WHITE;
        if (text.contains("ON DUTY") || text.contains("SLEEPER")) {
            color = Color.BLACK;
        }
        SpannableString spannableString = SpannableString.valueOf(spannableStringBuilder);
        spannableString.setSpan(new RelativeSizeSpan(0.95f),
                currentLength,
                currentLength + exceptions.length(),
                0);
        spannableString.setSpan(new ForegroundColorSpan(color),
                currentLength,
                currentLength + exceptions.length(),
                0);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD),
                currentLength,
                currentLength + exceptions.length(),
                0);
        return spannableString;
    }

    @Override
    public void setRemainingDutyHours(String remainingDutyHours) {
        textDutyWindowHours.setText(remainingDutyHours);
    }

    /**
     * The text is only stored here; it appears on the chart at the next setPieChart call.
     */
    @Override
    public void setCurrentExceptions(String exceptions) {
        this.exceptions = exceptions;
    }

    @Deprecated
    @Override
    public void onStatusTextChange(int textId) {
    }

    /**
     * Schedules a one-shot refresh at 4 seconds and starts the chain that repeats every 60
     * seconds.
     */
    private void startTimeClockTimer() {
        updateTimeClockDelayed();
        updateTimeClockInterval();
    }

    /**
     * Each run schedules the next one, so ticks fall 60 seconds after the previous tick's refresh
     * calls return. The captured timer ends the chain once onPause or onDestroy has replaced
     * mTimer. For example, a resume at 0 s refreshes at 4 s, at about 60 s, at about 120 s, and so
     * on; those refreshes run on the Timer thread, not the main thread.
     */
    private void updateTimeClockInterval() {
        if (mTimer == null) return;
        final Timer timer = mTimer;
        //every 60 second from now
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!cancelTimeClockUpdate && timer == mTimer) {
                    updateTimeClock();
                    updateTimeClockInterval();
                }
            }
        }, 1000 * 60);
    }

    /**
     * This one-shot task checks only the flag; cancelling the Timer in onPause removes it if it
     * has not run yet.
     */
    private void updateTimeClockDelayed() {
        if (mTimer == null) return;
        //4 seconds from now
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!cancelTimeClockUpdate) {
                    updateTimeClock();
                }
            }
        }, 4000);
    }

    /**
     * Called from the Timer thread and from onNewLog on the main thread; each call sends four
     * independent requests to the presenter.
     */
    private void updateTimeClock() {
        presenter.refreshTimeClock();
        presenter.getRemainingCycleHours();
        presenter.getDistanceTraveledToday();
        presenter.getRestingTime();
    }

    @Override
    public void updateDrivingWindow(String drivingWindowHours) {
        textDriving.setText(drivingWindowHours);
    }

    /**
     * Connect with eld
     */
    private void connectToELD() {
        presenter.handleEldConnection();
    }

    @Override
    public void showDisconnectDialog() {
        disconnectELDDialog();
    }

    /**
     * If the view model says a connection can start, the vehicle picker opens; otherwise the user
     * is asked to turn Bluetooth on, and onActivityResult picks the flow up again. If anything
     * throws here, the status falls back to NOT_CONNECTED.
     */
    @Override
    public void showConnectionDialog() {
        try {
            if (eldConnectionViewModel.canStartConnection()) {
                VehicleSelectionBottomSheet.showNewInstance(getActivity().getSupportFragmentManager());
            } else {
                requestActionEnable();
            }
        } catch (Exception e){
            updateEldStatus(EldStatus.NOT_CONNECTED);
        }
    }

    /**
     * Choosing Yes disconnects through the presenter and shows NOT_CONNECTED at once, without
     * waiting for a status event.
     */
    private void disconnectELDDialog() {
        if (builder == null) {
            builder = new AlertDialog.Builder(getActivity());
            builder.setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(R.string.home_logs_fragment_disconnecting_eld_title)
                    .setMessage(R.string.home_logs_fragment_disconnecting_eld_body)
                    .setPositiveButton(R.string.action_yes, (dialog, which) -> {
                        presenter.disconnectEld();
                        updateEldStatus(EldStatus.NOT_CONNECTED);
                    })
                    .setNegativeButton(R.string.action_no, null)
                    .show();
        } else {
            builder.show();
        }
    }

    @Override
    public void createNotification(int resId) {
        Intent intent = new Intent(getContext(), InitialActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification from here shares one
        // PendingIntent, and each new call updates it to open InitialActivity.
        PendingIntent pIntent = PendingIntent.getActivity(getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationAlertManager.notify(getActivity(), "Alert", getString(resId), pIntent);
    }

    @Override
    public void callExceptionsActivity(Boolean dutyWindow) {
        Intent intent = new Intent(getActivity(), ExceptionsActivity.class);
        // ExceptionsActivity receives the flag under the extra key "dutywindow".
        intent.putExtra("dutywindow", dutyWindow);
        startActivity(intent);
    }

    @Override
    public void showMessage(int messageResId) {
        super.showMessage(messageResId);
    }

    public void requestActionEnable() {
        // Shows the system prompt to turn Bluetooth on; the answer comes back to onActivityResult
        // with the Bluetooth request code.
        startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), Constants.Requests.Bluetooth);
    }

    @Override
    public void onSelectionFail() {
        Toast.makeText(getContext(), R.string.eld_search_connection_fail, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void presentDriverStatusSelection(LogState expectedState) {
        // Shown on the activity's fragment manager, tagged with this class's name.
        ChangeDriveStatusFragment.newInstance(expectedState).show(getActivity().getSupportFragmentManager(), TimeClockFragment.class.getName());
    }

    @Override
    public void restartCycleWarnDialog() {
        // Choosing Yes continues to the driver-status picker through the presenter; choosing No
        // just dismisses the dialog.
        new AlertDialog.Builder(getContext())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.warning_title_restart_cycle)
                .setMessage(R.string.warning_msg_restart_cycle)
                .setPositiveButton(R.string.action_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.loadDriverStatusSelection();
                    }
                }).setNegativeButton(R.string.action_no, null).show();
    }

    @Override
    public void setBlinkingCycle() {
        // The blink animation is both attached to the view and started on it, so it runs at once.
        remainingCycleHours.setAnimation(ViewUtils.getBlinkView());
        remainingCycleHours.startAnimation(ViewUtils.getBlinkView());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDriverStatusEvent(DriverStatusChanged driverStatusEvent) {
        // A null chart means the view is gone, and the event is ignored.
        if (chart == null) {
            return;
        }
        // The clock is refreshed right away only when the event needs no status check; the status
        // to show is fetched in both cases.
        if (!driverStatusEvent.getNeedsStatusCheck()) {
            presenter.refreshTimeClock();
        }
        presenter.fetchCurrentDriverStatusToShow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimeClockUpdate(TimeClockUpdated timeClockUpdated) {
        if (chart == null) {
            return;
        }
        // Requests the chart data and the duty hours again; the results come back through the view
        // setters.
        presenter.getPieChart();
        presenter.getRemainingDutyHours();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCycleRemainingTimeUpdated(RemainingCycleTimeUpdated eventUpdated) {
        getActivity().runOnUiThread(() -> {
            // Intrastate AL and CA cycles show "-" instead of a remaining-cycle value; every other
            // cycle shows the presenter's formatted hours.
            if (Session.getInstance().getCycle().equals(Cycle.AL_INTRA)
                    || Session.getInstance().getCycle().equals(Cycle.CA_INTRA)) {
                setRemainingCycleHours("-");
            } else {
                setRemainingCycleHours(String.format(presenter.getRemainingCycleHoursFormatted()));
            }
        });
    }


    @Override
    public void logout(boolean subscriptionDialog) {
        Toast.makeText(getContext(), getContext().getResources().getString(R.string.error_network_not_authorized), Toast.LENGTH_SHORT).show();
        // Clears the session before opening sign-in; NEW_TASK together with CLEAR_TASK removes the
        // old task, and the current activity is finished as well.
        Session.getInstance().clear();
        Intent intent = new Intent(getContext(), SignInActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("my20.SUBSCRIPTION_DIALOG_KEY", subscriptionDialog);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void restingTime(boolean validTime, int messageText, String time) {
        // For a valid time, the view switch is posted to the main looper: the resting text is
        // shown and filled by formatting messageText with time, while the status label stops
        // blinking and is hidden. For an invalid time, the views are switched back directly on the
        // calling thread.
        if (validTime) {
            new Handler(Looper.getMainLooper())
                    .post(() -> {
                        textRestingTime.setVisibility(View.VISIBLE);
                        textELDCurrentStatus.clearAnimation();
                        textELDCurrentStatus.setVisibility(View.GONE);
                        textRestingTime.setText(getString(messageText, time));
                    });

        } else {
            textELDCurrentStatus.setVisibility(View.VISIBLE);
            textRestingTime.setVisibility(View.GONE);
        }
    }
}
