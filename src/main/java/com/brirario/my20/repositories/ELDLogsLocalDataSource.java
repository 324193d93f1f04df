/*
 * Realm-backed ELDLogsDataSource. Most methods wrap their work in an Rx Observable or Single, so
 * nothing runs until subscription, and each run opens and closes its own default Realm instance.
 * The main path is saveLastLog. A given log is re-stamped to the current minute, its device fields
 * are reset when the ELD is not connected, and it is stored in place of today's latest log if that
 * log has the same time. With no log given, a new one from ELDLogs.createELDLog is stored.
 */
package com.brirario.my20.repositories;

import android.location.Location;

import com.brirario.eldlogapi.model.Log;
import com.brirario.my20.app.Session;
import com.brirario.my20.models.ELDStatus;
import com.brirario.my20.models.eld.ELDLog;
import com.brirario.my20.models.logs.DailyLog;
import com.brirario.my20.models.settings.TypeExemption;
import com.brirario.my20.network.requests.DailyLogRequest;
import com.brirario.my20.utils.DateUtils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

import rx.Observable;
import rx.Single;

@Deprecated
public class ELDLogsLocalDataSource implements ELDLogsDataSource {



    /**
     * Emits true for the given log. The Realm is opened and closed inside map, so that step runs
     * on whichever thread subscribes.
     */
    @Override
    public Single<Boolean> save(final DailyLog dailyLog) {
        return Single.just(dailyLog)
                .map(log -> {
                    Realm realm = Realm.getDefaultInstance();
                    if (realm != null) {
                        realm.close();
                    }
                    return true;
                });
    }


    /**
     * Dispatches on nullness. Both branches are built with fromCallable, so no Realm work happens
     * until the returned Observable is subscribed.
     */
    @Override
    public Observable<Boolean> saveLastLog(final ELDLog current, final ExemptWrapper exemptWrapper) {
        if (current != null) {
            return updateDateTo(current, exemptWrapper);
        } else {
            return newUpdatedLog();
        }
    }



    @Override
    public Single<Boolean> saveTodayLogs() {
        return Single
                .fromCallable(() -> {
                    Realm realm = Realm.getDefaultInstance();
                    try {
                        // refresh brings this instance up to date with commits from other threads
                        // before the transaction starts.
                        realm.refresh();
                        realm.executeTransaction(transaction -> {
                        });
                    } finally {
                        if (realm != null) {
                            realm.close();
                        }
                    }
                    return true;
                });
    }


    @Override
    public Observable<Boolean> saveNewDailyEvent(final String newEvent) {
        return Observable.just(newEvent)
                .map(event -> {
                    Realm realm = Realm.getDefaultInstance();
                    try {
                        realm.executeTransaction(transaction -> {
                        });
                    } finally {
                        if (realm != null) {
                            realm.close();
                        }
                    }
                    return true;
                });
    }

    @Override
    public Observable<DailyLogRequest> buildDailyRequestFromPendings() {
        return Observable
                .fromCallable(() -> {
                    // ELD logs are completed only while ELD data recording is active and the last
                    // known ELD status is Connected.
                    if (Session.getInstance().isELdDataRecActive() && Session.getInstance().getLastKnownELDStatus() == ELDStatus.Connected) {
                        DailyLogs.completeEldLogs();
                    }
                    Realm realm = Realm.getDefaultInstance();
                    if (realm != null) {
                        realm.close();
                    }
                    return null;
                });

    }

    /**
     * Mutates the caller's ELDLog in place, then persists it. The id, date, time and dateTime all
     * come from the same zero-second instant, so they agree with one another.
     */
    private Observable<Boolean> updateDateTo(final ELDLog current, final ExemptWrapper exemptWrapper) {
        return Observable.fromCallable(() -> {
            Realm realm = Realm.getDefaultInstance();
            try {
                DateTime now = DateUtils.toDateTimeZeroSeconds(new Date());
                current.setId(now.getMillis());
                current.setDate(DateUtils.toDate(now));
                current.setTime(DateUtils.toTime(now));
                current.setDateTime(now.toDate());
                current.setDriverStatus(Session.getInstance().getDriverStatus().getValue());

                // When the ELD is not connected, readings are zeroed, coordinates come from the
                // last known location (or 0), and the device identifiers are cleared. When it is
                // connected, the caller's values are kept.
                if (Session.getInstance().getLastKnownELDStatus() != ELDStatus.Connected) {
                    current.setOdometer("0");
                    current.setVelocity("0");
                    current.setEngineHours("0");
                    Location location = Session.getInstance().getLastKnownLocation();
                    if (location != null) {
                        current.setLatitude(String.valueOf(location.getLatitude()));
                        current.setLongitude(String.valueOf(location.getLongitude()));
                    } else {
                        current.setLatitude("0");
                        current.setLongitude("0");
                    }
                    current.setVin("");
                    current.setMacAddress("");
                    current.setFirmware("");
                    // The exemption text is written only for a wrapper type other than none;
                    // otherwise the log keeps whatever exemption it already had.
                    if (exemptWrapper.getType() != TypeExemption.getNone()) {
                        current.setExemptionType(exemptWrapper.getText());
                    }

                    current.setDeviceConnected(false);
                } else {
                    current.setDeviceConnected(true);
                }

                // Every saved log is marked as not sent, whichever branch ran.
                current.setSent(false);

                // a log saved for the same minute today is replaced by this one
                RealmResults<ELDLog> logs = realm.where(ELDLog.class)
                        .equalTo("date", DateUtils.toDate(new DateTime()))
                        .findAll()
                        .sort("dateTime");
                // Logs are sorted by dateTime in ascending order, so the last one is today's
                // latest. If it has time 10:15:00 and current is also 10:15:00, current is flagged
                // as an overwrite and the latest log is deleted.
                if (logs != null && !logs.isEmpty()) {
                    ELDLog lastLog = logs.get(logs.size() - 1);
                    if (lastLog.getTime().equalsIgnoreCase(current.getTime())) {
                        current.setOverwrite(true);
                        // deleteLastFromRealm changes stored data, so it must run inside its own
                        // write transaction, which is committed before the save below.
                        realm.beginTransaction();
                        logs.deleteLastFromRealm();
                        realm.commitTransaction();
                    }
                }

                // Because the id is the minute's epoch millis, a record already stored with the
                // same id is replaced rather than duplicated.
                realm.executeTransaction(transaction -> transaction.copyToRealmOrUpdate(current));
            } finally {
                if (realm != null) {
                    realm.close();
                }
            }
            return true;
        });
    }

    private Observable<Boolean> newUpdatedLog() {
        return Observable.fromCallable(() -> {
            Realm realm = Realm.getDefaultInstance();
            try {
                realm.executeTransaction(transaction -> transaction.copyToRealmOrUpdate(ELDLogs.createELDLog()));
            } finally {
                if (realm != null) {
                    realm.close();
                }
            }
            return true;
        });
    }

    @Override
    public Observable<List<Log>> getLogsFrom(Date rangeDate) {
        return null;
    }

    /**
     * Pairs an exemption type code with its display text. updateDateTo compares the type against
     * TypeExemption.getNone() and stores the text.
     */
    public static class ExemptWrapper {

        private final int type;
        private final String text;

        public ExemptWrapper(int type, String text) {
            this.type = type;
            this.text = text;
        }

        public int getType() {
            return type;
        }

        public String getText() {
            return text;
        }
    }
}
