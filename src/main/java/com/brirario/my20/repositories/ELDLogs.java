/*
 * Builds ELD log records from the current session and stores them in the default Realm.
 * validateFirstDayLog sets the user's time zone and then looks for today's record stamped
 * 00:00:00. If none exists, it fills one with midnight as its dateTime and with the session's
 * driver status, exemption and location, lets the session's last ELD log override the device
 * fields, saves it and calls saveTodayELDLogs. createELDLog returns an unsaved record for the
 * current minute, which ELDLogsLocalDataSource stores.
 */
package com.brirario.my20.repositories;

import android.location.Location;

import com.brirario.my20.app.BrirarioApplication;
import com.brirario.my20.app.Session;
import com.brirario.my20.models.eld.ELDLog;
import com.brirario.my20.models.settings.TypeExemption;
import com.brirario.my20.utils.DateUtils;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;

import timber.log.Timber;

@Deprecated
public class ELDLogs {

    @Deprecated
    public static void saveTodayELDLogs() {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransactionAsync(transaction -> {
            });
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }

    public static void validateFirstDayLog() {
        Realm realm = null;
        try {
            // The user's time zone is applied before any date below is formatted or parsed. If the
            // session has no user, this line throws and the exception is handled by the catch
            // block.
            BrirarioApplication.getTimeZoneUtils().setTimeZone(Session.getInstance().getUser().getTimeZone());
            SimpleDateFormat formatYYYYMMDD = new SimpleDateFormat("yyyy-MM-dd",
                    Locale.getDefault());
            Date today = new Date();
            realm = Realm.getDefaultInstance();
            // Today's midnight record is matched on the date string in yyyy-MM-dd form together
            // with the exact time string 00:00:00.
            ELDLog current = realm.where(ELDLog.class)
                    .equalTo("date", formatYYYYMMDD.format(today))
                    .equalTo("time", "00:00:00").findFirst();

            if (current == null) {
                // Midnight is rebuilt from today's date string followed by 00:00:00, parsed by
                // COMPLETE_DATE_FORMAT as a local date-time and then converted to a Date.
                Date midnight = DateUtils.COMPLETE_DATE_FORMAT.parseLocalDateTime(String.format(Locale.getDefault(),
                        "%s 00:00:00", formatYYYYMMDD.format(today))).toDate();
                ELDLog firstLog = new ELDLog();
                firstLog.setDate(formatYYYYMMDD.format(today));
                // getExempt is passed to getString as a resource id, so exemption text is stored
                // only when the session holds something other than the none value.
                if (Session.getInstance().getExempt() != TypeExemption.getNone()) {
                    firstLog.setExemptionType(BrirarioApplication.getInstance().getString(Session.getInstance().getExempt()));
                }

                Location location = Session.getInstance().getLastKnownLocation();
                if (location != null) {
                    firstLog.setLatitude(String.valueOf(location.getLatitude()));
                    firstLog.setLongitude(String.valueOf(location.getLongitude()));
                } else {
                    firstLog.setLatitude("0");
                    firstLog.setLongitude("0");
                }

                firstLog.setDriverStatus(Session.getInstance().getDriverStatus().getValue());
                firstLog.setDateTime(midnight);
                firstLog.setSent(false);
                firstLog.setDeviceConnected(false);

                ELDLog lastLog = Session.getInstance().getLastELDLog();
                // When the session has a last ELD log, its readings, coordinates and exemption
                // replace the values set above, and the record is marked as device-connected.
                if (lastLog != null) {
                    firstLog.setOdometer(lastLog.getOdometer());
                    firstLog.setVelocity(lastLog.getVelocity());
                    firstLog.setEngineHours(lastLog.getEngineHours());
                    firstLog.setLatitude(lastLog.getLatitude());
                    firstLog.setLongitude(lastLog.getLongitude());
                    firstLog.setVin(lastLog.getVin());
                    firstLog.setMacAddress(lastLog.getMacAddress());
                    firstLog.setFirmware(lastLog.getFirmware());
                    firstLog.setExemptionType(lastLog.getExemptionType());
                    firstLog.setDeviceConnected(true);
                }

                // The write is synchronous; copyToRealmOrUpdate inserts the record or replaces an
                // existing one with the same primary key.
                realm.executeTransaction(r -> r.copyToRealmOrUpdate(firstLog));
                // The instance is closed and nulled before saveTodayELDLogs opens its own, so the
                // finally block does not close it a second time.
                realm.close();
                realm = null;
                saveTodayELDLogs();
            }
        } catch (Exception e) {
            // Any failure is only logged, so the caller gets no signal that the first-day record
            // was not written.
            Timber.e(e);
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }

    /**
     * The current time is truncated to zero seconds. For example, 10:15:42 gives time 10:15:00 and
     * an id equal to that instant's epoch millis, so records made in the same minute share an id.
     * Device readings start as 0 or empty, and the record is not saved here.
     */
    public static ELDLog createELDLog() {
        SimpleDateFormat formatYYYYMMDD = new SimpleDateFormat("yyyy-MM-dd",
                Locale.getDefault());
        SimpleDateFormat formatHMS = new SimpleDateFormat("HH:mm:ss",
                Locale.getDefault());
        DateTime nowWithZeroSeconds = DateUtils.toDateTimeZeroSeconds(new Date());
        ELDLog current = new ELDLog();
        current.setId(nowWithZeroSeconds.getMillis());
        current.setEventSequenceId("");
        current.setEvent("-1");
        current.setDate(formatYYYYMMDD.format(nowWithZeroSeconds.toDate()));
        current.setTime(formatHMS.format(nowWithZeroSeconds.toDate()));
        current.setOdometer("0");
        current.setVelocity("0");
        current.setEngineHours("0");
        current.setFirmware("");
        if (Session.getInstance().getExempt() != TypeExemption.getNone()) {
            current.setExemptionType(BrirarioApplication.getInstance().getString(Session.getInstance().getExempt()));
        }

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
        current.setDriverStatus(Session.getInstance().getDriverStatus().getValue());
        current.setRaw("");
        current.setDateTime(nowWithZeroSeconds.toDate());
        current.setSent(false);
        current.setDeviceConnected(false);
        return current;
    }

}
