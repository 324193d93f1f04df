/*
 * Keeps Realm-stored driver logs in order and turns unsent ELD records into upload requests. The
 * save methods chain each day's entries by setting each entry's end to the next entry's start,
 * fill in sort dates, and post a NewData event after the Realm closes. The pending-send methods
 * first normalise unsent records through completeEldLogs when the ELD is connected, then group the
 * unsent records by date into one DailyLogRequest per day. The flush methods cut down records
 * already marked sent. All methods open their own default Realm instance, so none of them needs an
 * order of calls from the caller.
 */
package com.brirario.my20.repositories;

import android.content.Context;
import android.preference.PreferenceManager;

import com.brirario.my20.app.BrirarioApplication;
import com.brirario.my20.app.Session;
import com.brirario.my20.models.DriverStatus;
import com.brirario.my20.models.ELDStatus;
import com.brirario.my20.models.eld.ELDLog;
import com.brirario.my20.models.logs.DailyLog;
import com.brirario.my20.models.settings.TypeExemption;
import com.brirario.my20.network.api.LogsService;
import com.brirario.my20.network.api.ServiceFactory;
import com.brirario.my20.network.requests.DailyLogRequest;
import com.brirario.my20.utils.DateUtils;
import com.brirario.my20.utils.EventBus;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

@Deprecated
public class DailyLogs {
    /**
     * Pattern for the day keys stored in each record's "date" field and in DailyLog.getDate;
     * lookups in find and flushCachedData depend on this exact format.
     */
    @Deprecated
    public static DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("yyyy-MM-dd");
    /**
     * 12-hour clock with AM/PM marker, for example "02:05 PM".
     */
    public static DateTimeFormatter timeFormatter = DateTimeFormat.forPattern("hh:mm a");
    /**
     * 24-hour full timestamp; createEmptyDailyLog parses its day bounds with it in the default
     * time zone.
     */
    public static DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * Walks the eight days from today back to seven days ago, indexed so i = 0 is today. Each day
     * found in the list has its entries chained end to start, and each missing day except today
     * gets a placeholder request.
     */
    public static void save(List<DailyLog> dailyLogs) {
        Realm realm = Realm.getDefaultInstance();
        try {
            // Captured once so every iteration and the "is this today" test share the same
            // reference moment.
            final DateTime dateTime = new DateTime();

            realm.executeTransaction(__ -> {
                for (int i = 0; i < 8; i++) {
                    DateTime dt = dateTime.minusDays(i);

                    // Matches by the "yyyy-MM-dd" key, so a day present in the list twice resolves
                    // to its first occurrence.
                    DailyLog dailyLog = find(dateFormatter.print(dt), dailyLogs);

                    if (dailyLog != null) {

                        for (int j = 0; j < dailyLog.getEldLogs().size(); j++) {

                            // Moves the first entry's start to midnight of its own day through
                            // getStart, so the day's timeline starts at 00:00. This check runs
                            // inside the loop, so it repeats on each pass.
                            if (!dateTimeFormatter.print(dailyLog.getEldLogs().get(0).getFromTimestamp()
                                    .getTime()).equalsIgnoreCase("00:00:00")) {
                                dailyLog.getEldLogs().get(0).setFromTimestamp(getStart(dailyLog.getEldLogs()
                                        .get(0).getFromTimestamp()));
                            }

                            // Every entry except the last ends exactly where the next one begins;
                            // with starts at 08:00, 10:30 and 17:00, the first two end at 10:30
                            // and 17:00.
                            if (j + 1 < dailyLog.getEldLogs().size()) {
                                dailyLog.getEldLogs().get(j).setToTimestamp(dailyLog.getEldLogs().get(j + 1).getFromTimestamp());
                            } else {
                                // Runs for the last entry only when it started on a day other than
                                // today, so a past day's final status lasts until 23:59:59, while
                                // today's final entry keeps the end it has.
                                if (!dateFormatter.print(dateTime)
                                        .equalsIgnoreCase(dateFormatter.print(dailyLog.getEldLogs().get(j)
                                                .getFromTimestamp().getTime()))) {
                                    dailyLog.getEldLogs().get(j).setToTimestamp(getEnd(dailyLog.getEldLogs().get(j).getToTimestamp()));
                                }
                            }
                        }

                        // Parses the string day into a Date so stored logs can be sorted by a real
                        // date and not by text.
                        dailyLog.setSortedDate(DateTime.parse(dailyLog.getDate(), dateFormatter).toDate());
                    } else {
                        // A gap for today is skipped because the day is still in progress; only
                        // past days get a placeholder.
                        if (i > 0) {
                            createEmptyDailyLog(dateFormatter.print(dt));
                        }
                    }
                }
            });
        } finally {
            realm.close();
        }

        // Posted after the Realm is closed, so listeners that query the store see the committed
        // transaction.
        EventBus.getInstance().post(EventBus.Events.NewData);
    }

    /**
     * Single-day version: sets the sort date and chains entry ends to the following start. It
     * leaves the last entry's end and the first entry's start as they are.
     */
    public static void save(DailyLog dailyLog) {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(realm1 -> {
                dailyLog.setSortedDate(DateTime.parse(dailyLog.getDate(), dateFormatter).toDate());

                for (int j = 0; j < dailyLog.getEldLogs().size(); j++) {
                    if (j + 1 < dailyLog.getEldLogs().size()) {
                        dailyLog.getEldLogs().get(j).setToTimestamp(dailyLog.getEldLogs().get(j + 1).getFromTimestamp());
                    }
                }
            });
        } finally {
            realm.close();
        }

        EventBus.getInstance().post(EventBus.Events.NewData);
    }

    /**
     * Linear, case-insensitive scan over a copy of the list that returns the first day whose key
     * equals the given date, or null when none does.
     */
    private static DailyLog find(String date, List<DailyLog> dailyLogs) {
        List<DailyLog> items = new ArrayList<>(dailyLogs);

        for (DailyLog item : items) {
            if (date.equalsIgnoreCase(item.getDate())) {
                return item;
            }
        }

        return null;
    }

    /**
     * Builds a request describing one whole day in the driver's current status, with zeroed
     * location and blank vehicle fields. The user id, name and terminal addresses come from the
     * session user, and the addresses are set only when present.
     */
    private static void createEmptyDailyLog(String date) {
        DailyLogRequest dailyLogRequest = new DailyLogRequest();
        dailyLogRequest.setDate(date);
        dailyLogRequest.setUserId(String.valueOf(Session.getInstance().getUser().getId()));
        dailyLogRequest.setAppend("true");

        DailyLogRequest.FormAttributes formAttributes = new DailyLogRequest.FormAttributes();
        formAttributes.setDriverName(Session.getInstance().getUser().getFullName());
        formAttributes.setDistance("");
        formAttributes.setShippingDocuments("");

        if (Session.getInstance().getUser().getOfficeTerminalAddress() != null) {
            formAttributes.setOfficeTerminalAddress(Session.getInstance().getUser().getOfficeTerminalAddress());
        }

        if (Session.getInstance().getUser().getHomeTerminalAddress() != null) {
            formAttributes.setHomeTerminalAddress(Session.getInstance().getUser().getHomeTerminalAddress());
        }
        dailyLogRequest.setFormAttributes(formAttributes);

        // The bounds are parsed in the default zone and printed in UTC with a literal 'Z'. In a
        // zone five hours behind UTC, local midnight becomes "05:00:00.000Z" and 23:59:59 becomes
        // 04:59:59.000 of the next UTC day.
        String startTime = String.format("%s 00:00:00", date);
        String endTime = String.format("%s 23:59:59", date);

        DateTime dateTimeInit = dateTimeFormatter.parseDateTime(startTime);
        DateTime dateTimeEnd = dateTimeFormatter.parseDateTime(endTime);

        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZoneUTC();

        DailyLogRequest.LogRequest log = new DailyLogRequest.LogRequest();
        // Id 0 and the "0" coordinates mark an entry that did not come from a real ELD record.
        log.setId((long) 0);
        log.setFromTimestamp(formatter.print(dateTimeInit));
        log.setToTimestamp(formatter.print(dateTimeEnd));
        log.setLatitude("0");
        log.setLongitude("0");
        log.setState(Session.getInstance().getDriverStatus().toString());
        log.setVin("");
        log.setVehicleMiles("");
        log.setEngineHours("");
        log.setFirmware("");
        log.setMacAddress("");
        log.setProvider("my20");

        // An exemption is attached only when the session has one; its value is resolved through
        // getString, so the session holds a string resource id.
        if (Session.getInstance().getExempt() != TypeExemption.getNone()) {
            log.setExemptionType(BrirarioApplication.getInstance().getString(Session.getInstance().getExempt()));
        }

        log.setDeviceConnected(false);

        dailyLogRequest.getEldLogsAttributes().add(log);

        LogsService logsService = ServiceFactory.createService(LogsService.class);
    }

    private static void sendDailyLog(DailyLogRequest dailyLogRequest) {
    }

    /**
     * Older pending-send path. It differs from the Context overload in two ways: it has no
     * "sendLogs" preference gate, and it keeps the record's seconds in the timestamps.
     */
    @Deprecated
    public static void sendPendingDailyLogs() {
        // Records are normalised before they are read, so that the grouping below sees the
        // rewritten ids and zero-second times.
        if (Session.getInstance().isELdDataRecActive()
                && Session.getInstance().getLastKnownELDStatus() == ELDStatus.Connected) {
            completeEldLogs();
        }

        Realm realm = Realm.getDefaultInstance();
        // One representative record per distinct day in ascending day order, used only for its
        // date, so requests go out oldest day first.
        RealmResults<ELDLog> dates = realm.where(ELDLog.class).distinct("date").sort("date").findAll();

        for (ELDLog eldLog : dates) {
            // Only unsent, identified records of that day, oldest first; a day whose records are
            // all sent produces no request.
            RealmResults<ELDLog> logs = realm.where(ELDLog.class)
                    .equalTo("isSent", false)
                    .equalTo("date", eldLog.getDate())
                    .equalTo("isUnidentified", false)
                    .sort("dateTime")
                    .findAll();

            if (logs.size() > 0) {
                DailyLogRequest dailyLogRequest = new DailyLogRequest();
                dailyLogRequest.setDate(eldLog.getDate());
                dailyLogRequest.setUserId(String.valueOf(Session.getInstance().getUser().getId()));
                dailyLogRequest.setAppend("true");

                DailyLogRequest.FormAttributes formAttributes = new DailyLogRequest.FormAttributes();
                formAttributes.setDriverName(Session.getInstance().getUser().getFullName());
                formAttributes.setDistance("");
                formAttributes.setShippingDocuments("");

                if (Session.getInstance().getUser().getOfficeTerminalAddress() != null)
                    formAttributes.setOfficeTerminalAddress(Session.getInstance().getUser().getOfficeTerminalAddress());

                if (Session.getInstance().getUser().getHomeTerminalAddress() != null)
                    formAttributes.setHomeTerminalAddress(Session.getInstance().getUser().getHomeTerminalAddress());
                dailyLogRequest.setFormAttributes(formAttributes);

                for (ELDLog log : logs) {
                    DailyLogRequest.LogRequest logRequest = new DailyLogRequest.LogRequest();
                    logRequest.setId(log.getId());
                    logRequest.setLatitude(log.getLatitude());
                    logRequest.setLongitude(log.getLongitude());

                    // Each record is a single point in time, so from and to carry the same UTC
                    // instant; with this pattern an instant prints as, for example,
                    // "...T14:03:27.000Z".
                    DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZoneUTC();
                    DateTime dateTime = new DateTime(log.getDateTime());

                    String formatted = fmt.print(dateTime);

                    logRequest.setFromTimestamp(formatted);
                    logRequest.setToTimestamp(formatted);
                    logRequest.setState(log.getDriverStatus());
                    logRequest.setVin(log.getVin());
                    logRequest.setVehicleMiles(log.getOdometer());
                    logRequest.setEngineHours(log.getEngineHours());
                    logRequest.setMacAddress(log.getMacAddress());
                    logRequest.setEventSequenceId(log.getEventSequenceId());
                    logRequest.setVelocity(log.getVelocity());
                    logRequest.setExemptionType(log.getExemptionType());
                    logRequest.setRaw(log.getRaw());
                    logRequest.setFirmware(log.getFirmware());
                    logRequest.setDeviceConnected(log.isDeviceConnected());
                    logRequest.setProvider("my20");

                    // If any record is an overwrite, the whole day's request is flagged as an
                    // overwrite as well. The flag is never cleared once a record has set it.
                    if (log.isOverwrite()) {
                        Timber.d("Sending cached records");

                        logRequest.setOverwrite(log.isOverwrite());
                        dailyLogRequest.setOverwrite(log.isOverwrite());
                    }

                    dailyLogRequest.getEldLogsAttributes().add(logRequest);
                }

                Timber.d("Printing Pending Stuff (%s)", logs.size());
                sendDailyLog(dailyLogRequest);
            }
        }

        realm.close();
    }

    /**
     * Does nothing beyond completeEldLogs unless the "sendLogs" preference is true, and it reads
     * false when the key is absent.
     */
    public static void sendPendingDailyLogs(Context context) {
        if (Session.getInstance().isELdDataRecActive()
                && Session.getInstance().getLastKnownELDStatus() == ELDStatus.Connected) {
            completeEldLogs();
        }

        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("sendLogs", false)) {
            Realm realm = Realm.getDefaultInstance();
            RealmResults<ELDLog> dates = realm.where(ELDLog.class).distinct("date").sort("date").findAll();

            for (ELDLog eldLog : dates) {
                RealmResults<ELDLog> logs = realm.where(ELDLog.class)
                        .equalTo("isSent", false)
                        .equalTo("date", eldLog.getDate())
                        .equalTo("isUnidentified", false)
                        .sort("dateTime")
                        .findAll();

                if (logs.size() > 0) {
                    DailyLogRequest dailyLogRequest = new DailyLogRequest();
                    dailyLogRequest.setDate(eldLog.getDate());
                    dailyLogRequest.setUserId(String.valueOf(Session.getInstance().getUser().getId()));
                    dailyLogRequest.setAppend("true");

                    DailyLogRequest.FormAttributes formAttributes = new DailyLogRequest.FormAttributes();
                    formAttributes.setDriverName(Session.getInstance().getUser().getFullName());
                    formAttributes.setDistance("");
                    formAttributes.setShippingDocuments("");

                    if (Session.getInstance().getUser().getOfficeTerminalAddress() != null)
                        formAttributes.setOfficeTerminalAddress(Session.getInstance().getUser().getOfficeTerminalAddress());

                    if (Session.getInstance().getUser().getHomeTerminalAddress() != null)
                        formAttributes.setHomeTerminalAddress(Session.getInstance().getUser().getHomeTerminalAddress());
                    dailyLogRequest.setFormAttributes(formAttributes);

                    for (ELDLog log : logs) {
                        DailyLogRequest.LogRequest logRequest = new DailyLogRequest.LogRequest();
                        logRequest.setId(log.getId());
                        logRequest.setLatitude(log.getLatitude());
                        logRequest.setLongitude(log.getLongitude());

                        DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZoneUTC();
                        // Unlike the older overload, truncates to whole minutes first, the same
                        // way completeEldLogs builds ids, so a 14:03:27 record is sent as
                        // 14:03:00.000Z.
                        DateTime dateTime = DateUtils.toDateTimeZeroSeconds(log.getDateTime());

                        String formatted = fmt.print(dateTime);

                        logRequest.setFromTimestamp(formatted);
                        logRequest.setToTimestamp(formatted);
                        logRequest.setState(log.getDriverStatus());
                        logRequest.setVin(log.getVin());
                        logRequest.setVehicleMiles(log.getOdometer());
                        logRequest.setEngineHours(log.getEngineHours());
                        logRequest.setMacAddress(log.getMacAddress());
                        logRequest.setEventSequenceId(log.getEventSequenceId());
                        logRequest.setExemptionType(log.getExemptionType());
                        logRequest.setVelocity(log.getVelocity());
                        logRequest.setRaw(log.getRaw());
                        logRequest.setFirmware(log.getFirmware());
                        logRequest.setProvider("my20");
                        logRequest.setDeviceConnected(log.isDeviceConnected());

                        if (log.isOverwrite()) {
                            logRequest.setOverwrite(log.isOverwrite());
                            dailyLogRequest.setOverwrite(log.isOverwrite());
                        }

                        dailyLogRequest.getEldLogsAttributes().add(logRequest);
                    }

                    Timber.d("Printing Pending Stuff (%s)", logs.size());

                    sendDailyLog(dailyLogRequest);
                }
            }

            realm.close();
        }
    }

    /**
     * Trims today's already-sent records to the 25 newest. With 40 matches, the first 25 of the
     * descending list are copied out, all 40 are deleted, and the 25 copies are written back; with
     * 10 matches, all 10 survive.
     */
    public static void flushCachedData() {
        Realm realm = Realm.getDefaultInstance();
        try {
            RealmResults<ELDLog> results = realm.where(ELDLog.class)
                    .equalTo("isSent", true)
                    .equalTo("date", dateFormatter.print(new DateTime()))
                    .sort("dateTime", Sort.DESCENDING)
                    .findAll();

            List<ELDLog> dataCopy = new ArrayList<>();
            if (results != null) {
                int limit = 25;
                // The copies must be detached before the deletion, because deleting invalidates
                // the managed objects in results.
                dataCopy = realm.copyFromRealm(results.subList(0, limit > results.size() ? results.size() : limit));
            }

            List<ELDLog> finalDataCopy = dataCopy;
            realm.executeTransaction(realm1 -> {
                // Removes today's sent records, then writes the detached copies back, so only the
                // newest ones remain.
                results.deleteAllFromRealm();
                realm.copyToRealmOrUpdate(finalDataCopy);
            });
        } finally {
            realm.close();
        }
    }

    /**
     * Deletes sent records whose timestamp is more than 24 hours before now; unsent records are
     * kept however old they are. Any failure is logged and not thrown.
     */
    public static void flushOldData() {
        try {
            Realm realm = Realm.getDefaultInstance();
            try {
                final DateTime dateTime = new DateTime();

                RealmResults<ELDLog> results = realm.where(ELDLog.class)
                        .lessThan("dateTime", dateTime.minusDays(1).toDate())
                        .equalTo("isSent", true)
                        .findAll();

                realm.executeTransaction(__ -> {
                    results.deleteAllFromRealm();
                });
            } finally {
                realm.close();
            }
        } catch (Exception ex) {
            Timber.e(ex);
        }
    }

    /**
     * Same calendar day at 23:59:59.000 in the device's default zone, so 14:30:12.500 becomes
     * 23:59:59.000. Null in gives null out.
     */
    public static Date getEnd(Date date) {
        if (date == null)
            return null;

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTime();
    }

    /**
     * Same calendar day at 00:00:00.000 in the default zone; null in gives null out.
     */
    public static Date getStart(Date date) {
        if (date == null)
            return null;

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTime();
    }

    public static void saveLastDriverStatus(List<DailyLog> dailyLogs) {
    }

    /**
     * Rewrites every unsent record to a whole-minute timestamp, with the id taken from that
     * minute's epoch millis. Records falling in the same minute therefore map to one id, and
     * copyToRealmOrUpdate keeps only the last one written for that id.
     */
    public static void completeEldLogs() {
        if (Session.getInstance().getLastKnownELDStatus() != ELDStatus.Connected)
            return;

        Realm realm = Realm.getDefaultInstance();
        try {
            Date lastTime = new Date();
            // The rewrite runs only when the session's last internal-DB update lies more than 60
            // seconds after the current time.
            if (new DateTime(lastTime).plusSeconds(60).isBefore(Session.getInstance().getLastUpdateInternalDB())) {
                RealmResults<ELDLog> eldLogs = realm.where(ELDLog.class)
                        .equalTo("isSent", false)
                        .sort("dateTime", Sort.ASCENDING)
                        .findAll();

                for (ELDLog old : eldLogs) {
                    // Works on a detached copy, so the setters below run outside a transaction;
                    // each copy is then written back in its own transaction.
                    final ELDLog eldLog = realm.copyFromRealm(old);

                    DateTime dateTime = DateUtils.toDateTimeZeroSeconds(eldLog.getDateTime());

                    eldLog.setId(dateTime.getMillis());
                    eldLog.setDateTime(dateTime.toDate());
                    eldLog.setDate(DateUtils.toDate(dateTime));
                    eldLog.setTime(DateUtils.toTime(dateTime));

                    // The rewritten record stays queued for sending and is marked as not recorded
                    // with the device connected.
                    eldLog.setSent(false);
                    eldLog.setDeviceConnected(false);

                    // A record with no status gets one from its velocity string: "5.0" is below 8
                    // and becomes OnDuty, while "8" or higher becomes Driving.
                    if (eldLog.getDriverStatus() == null) {
                        if (Double.valueOf(eldLog.getVelocity()) < 8)
                            eldLog.setDriverStatus(DriverStatus.OnDuty.toString());
                        else
                            eldLog.setDriverStatus(DriverStatus.Driving.toString());
                    }

                    realm.executeTransaction(__ -> {
                        realm.copyToRealmOrUpdate(eldLog);
                    });
                }

            }
        } finally {
            realm.close();
        }

    }

    /**
     * Emits a newly created empty list. The work is subscribed on the io scheduler and delivered
     * on the Android main thread.
     */
    public Single<List<DailyLog>> loadLogsByDateBetween(Date startDate, Date endDate, Sort sort) {
        return Single.fromCallable(() -> {

            List<DailyLog> items = new ArrayList<>();

            return items;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
