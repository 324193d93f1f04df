/*
 * Loads unidentified device logs off the main thread, merges them into status segments on the main
 * thread, stores the segments in the session and tells the service whether any were found.
 * getUnidentifiedLogs subscribes to the data source. On success, updateUnidentifiedLogs builds the
 * segments and writes each log back with its filled-in status. On error the service gets false.
 * Each subscription is added to a composite subscription.
 */
package com.brirario.my20.services.unidentifiedLogs;

import com.brirario.my20.app.Session;
import com.brirario.my20.models.DriverStatus;
import com.brirario.my20.models.eld.ELDLog;
import com.brirario.my20.models.logs.LogOld;
import com.brirario.my20.repositories.unidentifiedLogs.UnidentifiedLogsDataSource;
import com.brirario.my20.repositories.unidentifiedLogs.UnidentifiedLogsLocalDataSource;
import com.brirario.my20.utils.DateUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class UnidentifiedLogsPresenter implements UnidentifiedLogsContract.Presenter {
    UnidentifiedLogsDataSource unidentifiedLogsDataSource;
    CompositeSubscription subscriptions;
    UnidentifiedLogsContract.Service service;

    public UnidentifiedLogsPresenter(UnidentifiedLogsContract.Service service) {
        this.subscriptions = new CompositeSubscription();
        this.unidentifiedLogsDataSource = new UnidentifiedLogsLocalDataSource();
        this.service = service;

    }

    @Override
    public void getUnidentifiedLogs() {
        // Each emitted list is processed in full; an error reports false to the service and leaves
        // the session untouched.
        subscriptions.add(unidentifiedLogsDataSource.getUnidentifiedLogs()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        eldLogs -> updateUnidentifiedLogs(eldLogs),
                        throwable -> service.callActivity(false)
                ));
    }


    private void updateUnidentifiedLogs(List<ELDLog> eldLogs) {

        List<LogOld> unidentifiedLogs = new ArrayList<>();

        // The current segment starts with no state, which sends the first log into the branch that
        // adds it to the list.
        LogOld unidentifiedLog = new LogOld();

        for (ELDLog eldLog : eldLogs) {

            DateTime dateTime = DateUtils.toDateTimeZeroSeconds(eldLog.getDateTime());

            // Only the first log sets the start here; later segments get their start in the split
            // branch below.
            if (unidentifiedLog.getFromTimestamp() == null) {
                unidentifiedLog.setFromTimestamp(dateTime.toDate());
            }

            // A log without a status gets one from its velocity: below 8 is on duty, otherwise
            // driving. The filled-in status is written back to the data source below.
            if (eldLog.getDriverStatus() == null) {
                if (Double.valueOf(eldLog.getVelocity()) < 8) {
                    eldLog.setDriverStatus(DriverStatus.OnDuty.toString());
                } else {
                    eldLog.setDriverStatus(DriverStatus.Driving.toString());
                }
            }

            if (unidentifiedLog.getState() == null || unidentifiedLog.getState().isEmpty()) {
                unidentifiedLog.setState(eldLog.getDriverStatus());
                unidentifiedLog.setToTimestamp(dateTime.toDate());

                unidentifiedLogs.add(unidentifiedLog);

            } else {
                // A segment is extended only when the status matches, ignoring case, and this log
                // is exactly one minute after the segment's end. Seconds were zeroed above, so
                // minute steps compare equal. Example: OnDuty at 10:00 and 10:01 give one segment
                // from 10:00 to 10:01; OnDuty at 10:03 then starts a new segment because of the
                // gap.
                if (unidentifiedLog.getState().equalsIgnoreCase(eldLog.getDriverStatus())
                        && dateTime.minusMinutes(1).isEqual(unidentifiedLog.getToTimestamp().getTime())) {
                    unidentifiedLog.setToTimestamp(dateTime.toDate());
                } else {
                    // The closed segment ends at this log's time, so segments meet without gaps;
                    // the new segment starts as a single point.
                    unidentifiedLog.setToTimestamp(dateTime.toDate());
                    unidentifiedLog = new LogOld();
                    unidentifiedLog.setState(eldLog.getDriverStatus());
                    unidentifiedLog.setFromTimestamp(dateTime.toDate());
                    unidentifiedLog.setToTimestamp(dateTime.toDate());
                    unidentifiedLogs.add(unidentifiedLog);
                }
            }

            // Every log is written back, whether or not its status was filled in above.
            unidentifiedLogsDataSource.updateUnidentifiedLog(eldLog);
        }

        Session.getInstance().setUnidentifiedRecords(unidentifiedLogs);
        // An empty input list yields no segments, so the service gets false, just as on error.
        service.callActivity(unidentifiedLogs.size() > 0);
    }
}
