/*
 * Polls pending-sync data and turns it into screen state. startTimer cancels earlier subscriptions
 * and subscribes to a one-second interval whose ticks call getAllData. getAllData sometimes
 * triggers a master sync, then subscribes to the unsent logs and passes them to onFinishGetData.
 * onFinishGetData chooses between a GPS warning, an all-synced or off-duty outcome, and a list of
 * progress rows. The count fields hold the largest pending size seen per category, so each row
 * pairs the current size with that peak. clean stops all polling.
 */
package com.brirario.my20.features.pendingdata;

import com.brirario.eldlogapi.ElectronicDeviceManager;
import com.brirario.eldlogapi.eldconnection.EldConnectionManagerKt;
import com.brirario.eldlogapi.model.Annotation;
import com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport;
import com.brirario.eldlogapi.model.Log;
import com.brirario.eldlogapi.model.LogExemption;
import com.brirario.eldlogapi.model.LogState;
import com.brirario.eldlogapi.model.form.FormTrip;
import com.brirario.eldlogapi.model.form.ImageDocument;
import com.brirario.eldlogapi.notification.UnidentifiedLogsFound;
import com.brirario.my20.R;
import com.brirario.my20.utils.EventBus;
import com.brirario.my20.utils.TimerUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class PendingDataPresenter implements PendingDataContract.Presenter {
    private PendingDataContract.View mView;

    private PendingDataRepository repository;

    /**
     * -1 means not seen yet. Example: if 5 trips are pending, then 3, tripsCount stays 5 and the
     * row gets 5 as the peak and 3 as the current size.
     */
    private int logsCount = -1;
    private int tripsCount = -1;
    private int dvirsCount = -1;
    private int documentsCount = -1;
    private int eldRecordsCount = -1;
    private int exemptionsCount = -1;
    private int annotationsCount = -1;

    private final Integer INTERVAL_REFRESH = 1;
    /**
     * Counts ticks; drives the periodic forced sync in getAllData.
     */
    private int numberOfReloads = 0;
    /**
     * Makes the all-synced dialog appear at most once per presenter.
     */
    private Boolean allSyncShowed = false;

    private CompositeSubscription subscriptions = new CompositeSubscription();

    private Subscription pendingDataSubscription;

    /**
     * The device record count from the previous tick, used to detect a drop to zero.
     */
    private int previousLogsInMemoryCount = 0;

    public PendingDataPresenter(PendingDataContract.View view, PendingDataRepository repository) {
        this.repository = repository;
        mView = view;
    }

    @Override
    public void clean() {
        // After unsubscribe the composite cannot accept new work, which is why startTimer creates
        // a fresh one.
        if (subscriptions.hasSubscriptions()) {
            subscriptions.unsubscribe();
            subscriptions.clear();
        }
    }

    @Override
    public void init() {
        startTimer();
    }

    @Override
    public void startTimer() {
        clean();

        subscriptions = new CompositeSubscription();
        // Ticks are dropped if getAllData is still busy; an error is logged and ends the interval
        // until startTimer runs again.
        subscriptions.add(TimerUtil.intervalInSeconds(INTERVAL_REFRESH)
                .onBackpressureDrop()
                .subscribe(tick -> getAllData(), Timber::e));
    }

    @Override
    public void forceSync() {
        ElectronicDeviceManager.instance.getLoggingDevice().masterSync();
    }

    @Override
    public void getAllData() {
        // Force a full ELD sync on the first reload and every seventh one after it.
        if (numberOfReloads % 7 == 0) {
            forceSync();
        }

        numberOfReloads++;

        // The emitted list is copied into a new ArrayList before use.
        Observable<List<Log>> pendingDataObservable = repository.totalLogsPending()
            .map(ArrayList::new);


        // Each tick replaces the previous tick's subscription, and clean() releases what remains.
        if (pendingDataSubscription != null) {
            subscriptions.remove(pendingDataSubscription);
        }
        pendingDataSubscription = pendingDataObservable
                .subscribe(
                        this::onFinishGetData,
                        Timber::e
                );
        subscriptions.add(pendingDataSubscription);
    }

    private void onFinishGetData(List<Log> logs) {
        // Without both GPS time and location, only the warning is shown; counts and rows are not
        // updated on that tick.
        if (!EldConnectionManagerKt.getGpsTimeAcquired() || !EldConnectionManagerKt.getGpsLocationAcquired()) {
            mView.presentWarning();
        } else {
            // Posts the event only on a transition from a positive count to zero. For example, 4
            // then 0 posts once, and 0 then 0 does not.
            if (previousLogsInMemoryCount > 0 && eldRecordsInMemoryCount() == 0) {
                EventBus.getInstance().post(UnidentifiedLogsFound.INSTANCE);
            }

            previousLogsInMemoryCount = eldRecordsInMemoryCount();

            // Every category must be empty, including records still in the device, before the duty
            // state is checked.
            if (logs.size() == 0 && eldRecordsInMemoryCount() == 0
                    && repository.totalTripsPeding().size() == 0
                    && repository.totalDocumentsPending().size() == 0
                    && repository.totalDVIRsPending().size() == 0
                    && repository.totalAnnotationsPending().size() == 0
                    && repository.totalExemptionsPending().size() == 0) {
                repository.getCurrentState()
                        .subscribe(state -> {
                            // OFF_DUTY or SLEEPER shows the all-synced dialog on the first such
                            // tick only. Any other state shows the off-duty message on every tick.
                            if (state == LogState.OFF_DUTY || state == LogState.SLEEPER){
                                if(!allSyncShowed) {
                                    mView.presentAllDataSync();
                                    allSyncShowed = true;
                                }
                            } else {
                                mView.presentOffDutyMessage();
                            }
                        }, Timber::e);
            } else {
                generateSyncingData(logs);
            }
        }
    }

    private int eldRecordsInMemoryCount() {
        // With no device live data, the device is treated as having no records to download.
        if (EldConnectionManagerKt.getDeviceLiveData() != null) {
            return  EldConnectionManagerKt.getDeviceLiveData().getNumberOfPendingRecordsToDownload();
        }

        return 0;
    }

    private void updateTotalCount(List<Log> logs) {
        // The peak only grows. It resets only when a new presenter is built.
        if (this.logsCount == -1 || this.logsCount < logs.size())
            this.logsCount = logs.size();

        if (this.eldRecordsCount == -1 || this.eldRecordsCount < eldRecordsInMemoryCount())
            this.eldRecordsCount = eldRecordsInMemoryCount();
    }

    private void updateTotalCountTrip(List<FormTrip> logs) {
        if (this.tripsCount == -1 || this.tripsCount < logs.size())
            this.tripsCount = logs.size();
    }

    private void updateTotalCountAnnotation(List<Annotation> logs) {
        if (this.annotationsCount == -1 || this.annotationsCount < logs.size())
            this.annotationsCount = logs.size();
    }

    private void updateTotalCountImage(List<ImageDocument> logs) {
        if (this.documentsCount == -1 || this.documentsCount < logs.size())
            this.documentsCount = logs.size();
    }

    private void updateTotalCountDVIR(List<VehicleInspectionReport> logs) {
        if (this.dvirsCount == -1 || this.dvirsCount < logs.size())
            this.dvirsCount = logs.size();
    }

    private void updateTotalCountExemptions(List<LogExemption> logs) {
        if (this.exemptionsCount == -1 || this.exemptionsCount < logs.size())
            this.exemptionsCount = logs.size();
    }

    /**
     * Builds rows in a fixed order: trips, annotations, documents, DVIRs, logs, truck download,
     * exemptions. Only categories with a nonzero current size get a row.
     */
    private void generateSyncingData(List<Log> logs) {
        updateTotalCount(logs);

        List<PendingDataItem> pendingDataList = new ArrayList<>();

        List<FormTrip> trips =  repository.totalTripsPeding();

        updateTotalCountTrip(trips);

        if (trips.size() > 0) {
            pendingDataList.add(new PendingDataItem(mView.context().getString(R.string.uploading_trips),
                    this.tripsCount,
                    trips.size(), false));
        }

        List<Annotation> annotations = repository.totalAnnotationsPending();

        updateTotalCountAnnotation(annotations);

        if (annotations.size() > 0) {
            pendingDataList.add(new PendingDataItem(mView.context().getString(R.string.uploading_annotations),
                    this.annotationsCount,
                    annotations.size(), false));
        }

        List<ImageDocument> docs = repository.totalDocumentsPending();

        updateTotalCountImage(docs);

        if (docs.size() > 0) {
            pendingDataList.add(new PendingDataItem(mView.context().getString(R.string.uploading_trips),
                    this.documentsCount,
                    docs.size(), false));
        }

        List<VehicleInspectionReport> dvirs = repository.totalDVIRsPending();

        updateTotalCountDVIR(dvirs);

        if (dvirs.size() > 0) {
            pendingDataList.add(new PendingDataItem(mView.context().getString(R.string.uploading_dvir_data),
                    this.dvirsCount,
                    dvirs.size(), false));
        }

        if (logs.size() > 0) {
            pendingDataList.add(new PendingDataItem(mView.context().getString(R.string.uploading_logs),
                    this.logsCount,
                    logs.size(), false));
        }

        // Read once so that the check and the row use the same value. The last argument is true
        // only for this download-from-truck row.
        int recordsToDownloadFromTruck = eldRecordsInMemoryCount();

        if (recordsToDownloadFromTruck > 0) {
            pendingDataList.add(new PendingDataItem(mView.context().getString(R.string.downloading_from_truck),
                    this.eldRecordsCount,
                    recordsToDownloadFromTruck, true));
        }

        List<LogExemption> exemptions = repository.totalExemptionsPending();

        updateTotalCountExemptions(exemptions);

        if (exemptions.size() > 0) {
            pendingDataList.add(new PendingDataItem(mView.context().getString(R.string.uploading_exceptions),
                    this.exemptionsCount,
                    exemptions.size(), false));
        }

        // The finished list replaces the adapter contents in the activity.
        mView.refreshSyncingData(pendingDataList);
    }
}
