/*
 * Builds the list of offered exemption types with their active flags, carries out start and stop
 * requests through the repository and reports the results to the view. getActiveExceptions must
 * finish first, because it fills currentExceptions and exceptionViewList, which the later steps
 * use. Starting runs checkException, then the conflict check, then checkDriverStatus, then
 * startException. Location-bound types go out to map selection and come back through the lat/lon
 * overload. After a successful start or stop, the matching row's flag is flipped locally and the
 * logging device syncs.
 */
package com.brirario.my20.features.home.time.exceptions;

import com.brirario.eldlogapi.ElectronicDeviceManager;
import com.brirario.eldlogapi.ElectronicDeviceManagerKt;
import com.brirario.eldlogapi.eldconnection.EldConnectionManagerKt;
import com.brirario.eldlogapi.model.ExemptionNote;
import com.brirario.eldlogapi.model.ExemptionType;
import com.brirario.eldlogapi.model.ExemptionTypeHelper;
import com.brirario.eldlogapi.model.Log;
import com.brirario.eldlogapi.model.LogExemption;
import com.brirario.eldlogapi.model.LogState;
import com.brirario.my20.R;
import com.brirario.my20.models.settings.ExceptionView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import org.joda.time.DateTime;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

public class ExceptionsPresenter implements ExceptionsContract.Presenter {

    /**
     * Collects every subscription made here so clean() can cancel them together; once
     * unsubscribed, anything added later is unsubscribed immediately.
     */
    private CompositeSubscription subscriptions;
    private ExceptionsRepository exceptionsRepository;
    private ExceptionsContract.View view;
    /**
     * Latest exemption records from the repository; refreshed on every tap and searched by
     * stopException for the uuid to stop.
     */
    private List<LogExemption> currentExceptions;
    /**
     * The same list object the view's adapter shows, so flipping flags here changes the rows
     * directly.
     */
    private List<ExceptionView> exceptionViewList;
    private boolean dutyWindowIsRunning;

    public ExceptionsPresenter(ExceptionsContract.View view, ExceptionsRepository exceptionsRepository) {
        dutyWindowIsRunning = false;
        subscriptions = new CompositeSubscription();
        this.exceptionsRepository = exceptionsRepository;
        this.view = view;
    }

    @Override
    public void clean() {
        if (subscriptions.hasSubscriptions()) {
            subscriptions.unsubscribe();
        }
    }

    @Override
    public void getActiveExceptions() {
        // zip runs the combiner once both sources have emitted. The first value,
        // startDutyOnPreviousDay, decides whether SHORT_HAUL_2_HRS is shown as active.
        subscriptions.add(Observable.zip(
                exceptionsRepository.shortHaulWasActive(), exceptionsRepository.shortHaulWasActive(), (startDutyOnPreviousDay, useCurrentLocation) -> {
                    List<ExceptionView> exceptions = new ArrayList<>();
                    List<LogExemption> currentActiveExceptions = exceptionsRepository.getCurrentExceptions();
                    List<ExemptionType> currentExceptionsTypes = new ArrayList<>();
                    for (LogExemption exemption : currentActiveExceptions) {
                        // Each record's type is turned into an enum constant through its key;
                        // valueOf throws for an unknown key, which ends in the error callback and
                        // no list is shown.
                        currentExceptionsTypes.add(ExemptionType.valueOf(ExemptionTypeHelper.Companion.getExemptionKey(exemption.getType())));
                    }
                    // Internal exemption types are not offered in the list
                    for (ExemptionType exemptionType : ExemptionType.values()) {
                        if (!exemptionType.equals(ExemptionType.NONE) && !exemptionType.equals(ExemptionType.WELL_WAITING)
                                && !exemptionType.equals(ExemptionType.SPLIT_BREAK) && !exemptionType.equals(ExemptionType.SLEEPER_BERTH)
                                && !exemptionType.equals(ExemptionType.AGRICULTURE_EXECUTION) && !exemptionType.equals(ExemptionType.SHORT_HAUL_EXECUTION)) {
                            // A row is active when a current record has its type, or for
                            // SHORT_HAUL_2_HRS when startDutyOnPreviousDay is true. For example,
                            // records [YARD_MOVES] give a YARD_MOVES row set to true and all other
                            // rows set to false.
                            if (currentExceptionsTypes.contains(exemptionType)
                                    || (exemptionType == ExemptionType.SHORT_HAUL_2_HRS && startDutyOnPreviousDay)) {
                                exceptions.add(new ExceptionView(exemptionType, true));
                            } else {
                                exceptions.add(new ExceptionView(exemptionType, false));
                            }
                        }
                    }

                    // Stored so that later taps and updateExceptionViewList work on this same
                    // state.
                    this.currentExceptions = currentActiveExceptions;
                    this.exceptionViewList = exceptions;

                    return this.exceptionViewList;
                })
                .subscribe(result -> {
                    // exceptionViewList is the same list as result, so the view and the presenter
                    // share it.
                    view.setActiveExceptions(exceptionViewList);
                }, error -> {
                }));
    }

    @Override
    public void setDutyWindowIsRunning(Boolean isDutyWindowRunning) {
        this.dutyWindowIsRunning = isDutyWindowRunning;
    }

    @Override
    public void checkException(ExceptionView exceptionView) {
        // Re-reads the records on each tap so the conflict check sees the current state.
        currentExceptions = exceptionsRepository.getCurrentExceptions();
        if (exceptionView.isActive()) {
            stopException(exceptionView);
        } else {
            List<ExemptionType> currentExceptionsTypes = new ArrayList<>();
            for (LogExemption exemption : currentExceptions) {
                // Only records marked active count as conflicts.
                if (exemption.getActive()) {
                    currentExceptionsTypes.add(ExemptionType.valueOf(ExemptionTypeHelper.Companion.getExemptionKey(exemption.getType())));
                }
            }

            // The result is a pair: whether the type is allowed, and otherwise the active type
            // that blocks it. For example, a pair of false and X shows a dialog naming the tapped
            // type and X.
            Pair<Boolean, ExemptionType> result = LogExemption.Companion.canExceptionBeActivated(exceptionView.getExemptionType(), currentExceptionsTypes);
            boolean canBeActivated = result.getFirst();
            if (canBeActivated) {
                checkDriverStatus(exceptionView);
            } else {
                view.dialogShowCantBeActivated(exceptionView.getExemptionType().getReadableName(), result.getSecond().getReadableName());
            }
        }
    }

    @Override
    public void checkDriverStatus(ExceptionView exceptionView) {
        subscriptions.add(exceptionsRepository.getCurrentDriverStatus().subscribe(state -> {
            // While DRIVING, YARD_MOVES and PERSONAL_CONVEYANCE are refused with pc_ym_condition.
            // Any other state or type goes on to start, and a failed status lookup shows
            // exception_not_activated.
            if (state.equals(LogState.DRIVING) && (exceptionView.getExemptionType().equals(ExemptionType.YARD_MOVES) || exceptionView.getExemptionType().equals(ExemptionType.PERSONAL_CONVEYANCE))) {
                view.dialogException(R.string.pc_ym_condition, exceptionView.getExemptionType().getReadableName());
            } else {
                startException(exceptionView);
            }
        }, error -> view.dialogException(R.string.exception_not_activated)));
    }

    @Override
    public void startException(ExceptionView exceptionView) {
        // These three types need a location, so the view opens map selection with the enum name;
        // the start then continues in the lat/lon overload.
        if (exceptionView.getExemptionType() == ExemptionType.AGRICULTURE
                || exceptionView.getExemptionType() == ExemptionType.SHORT_HAUL
                || exceptionView.getExemptionType() == ExemptionType.SHORT_HAUL_CONCRETE) {
            view.goToMapPinSelection(exceptionView.getExemptionType().name());
        } else {
            subscriptions.add(exceptionsRepository.startException(exceptionView.getExemptionType()).subscribe((startResult) -> {
                if (startResult) {
                    // Flips this row's flag, then syncs the logging device; a false result or an
                    // error shows exception_not_activated instead.
                    updateExceptionViewList(exceptionView.getExemptionType().name());
                    ElectronicDeviceManager.instance.getLoggingDevice().masterSync();
                } else {
                    view.dialogException(R.string.exception_not_activated);
                }
            }, error -> {
                view.dialogException(R.string.exception_not_activated);
            }));
        }
    }

    @Override
    public void startException(String exemptionName, Double lat, Double lon) {
        ExemptionType exceptionType;
        String exceptionDetails = "";
        // The name returned from the map screen is turned back into an enum constant through its
        // key.
        exceptionType = ExemptionType.valueOf(ExemptionTypeHelper.Companion.getExemptionKey(exemptionName));
        // Concrete short haul is stored as SHORT_HAUL with the concrete note as its details; every
        // other type sends empty details. For example, SHORT_HAUL_CONCRETE becomes SHORT_HAUL plus
        // the CONCRETE note.
        if (exceptionType == ExemptionType.SHORT_HAUL_CONCRETE) {
            exceptionType = ExemptionType.SHORT_HAUL;
            exceptionDetails = ExemptionNote.CONCRETE.getNote();
        }
        // The lambda needs an effectively final copy, because exceptionType may have been
        // reassigned above.
        final ExemptionType finalExceptionType = exceptionType;
        subscriptions.add(exceptionsRepository.startException(exceptionType, lat, lon, exceptionDetails).subscribe((aBoolean) -> {
            if (aBoolean) {
                // Uses the original name, so for concrete it is the SHORT_HAUL_CONCRETE row that
                // flips, not SHORT_HAUL.
                updateExceptionViewList(exemptionName);
                ElectronicDeviceManager.instance.getLoggingDevice().masterSync();
                // SHORT_HAUL (including concrete) and AGRICULTURE also get a geofence log stamped
                // with the current time and position.
                if (finalExceptionType == ExemptionType.SHORT_HAUL || finalExceptionType == ExemptionType.AGRICULTURE) {
                    Log log = new Log();
                    log.setTimestamp((new DateTime()).getMillis());
                    log.setUnidentifiedDriver(false);
                    // Stay at 0,0 if reading a position throws.
                    Float latitude = 0F;
                    Float longitude = 0F;
                    try {
                        // Live device data is preferred; without it the position comes from
                        // getLocation.
                        if (EldConnectionManagerKt.getDeviceLiveData() != null) {
                            latitude = (float) (EldConnectionManagerKt.getDeviceLiveData().getLat());
                            longitude = (float) (EldConnectionManagerKt.getDeviceLiveData().getLon());
                        } else {
                            latitude = ElectronicDeviceManagerKt.getLocation().component1();
                            longitude = ElectronicDeviceManagerKt.getLocation().component2();
                        }
                    } catch (Exception e) {
                    }
                    log.setLatitude(latitude);
                    log.setLongitude(longitude);
                    ElectronicDeviceManager.instance.getLoggingDevice().processGeofenceException(log);
                }
            } else {
                view.dialogException(R.string.exception_not_activated);
            }

        }, error -> {
            view.dialogException(R.string.exception_not_activated);
        }));
    }

    @Override
    public void stopException(ExceptionView exceptionView) {
        String exceptionName = exceptionView.getExemptionType().name();

        // With no records, only the local flag is cleared: there is no repository call and no
        // recycler refresh.
        if (currentExceptions.isEmpty()) {
            exceptionView.setActive(false);
        } else {
            for (LogExemption currentException : currentExceptions) {
                // Matches active records whose key equals the enum name; each match gets its own
                // stop request through its uuid.
                if (currentException.getActive() && ExemptionTypeHelper.Companion.getExemptionKey(currentException.getType()).equals(exceptionName)) {
                    subscriptions.add(exceptionsRepository.stopException(currentException.getUuid()).subscribe((aBoolean) -> {
                        if (aBoolean) {
                            updateExceptionViewList(exceptionView.getExemptionType().name());
                            ElectronicDeviceManager.instance.getLoggingDevice().masterSync();
                        } else {
                            view.dialogException(R.string.exception_not_deactivated);
                        }

                    }, error -> {

                    }));
                }
            }
        }
    }

    /**
     * Toggles rather than sets, so it must run exactly once per successful change; for example,
     * after YARD_MOVES starts, its row goes from false to true. It needs exceptionViewList, which
     * getActiveExceptions fills.
     */
    private void updateExceptionViewList(String exceptionName) {
        for (ExceptionView exceptionView : exceptionViewList) {
            if (exceptionView.getExemptionType().name().equals(exceptionName)) {
                exceptionView.setActive(!exceptionView.isActive());
            }
        }
        view.updateRecycler();
    }
}
