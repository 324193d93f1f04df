/*
 * Thin wrapper around an ElectronicLoggingDevice that forwards every call to the device and adapts
 * arguments or results where needed. Observable methods return the device's streams unchanged. The
 * not-sent counters return the size of a list the device returns synchronously.
 */
package com.brirario.my20.repositories;

import com.iosix.eldblelib.EldScanObject;
import com.brirario.eldlogapi.ElectronicLoggingDevice;
import com.brirario.eldlogapi.eldconnection.model.EldStatus;
import com.brirario.eldlogapi.model.ExemptionType;
import com.brirario.eldlogapi.model.Log;
import com.brirario.eldlogapi.model.LogState;
import com.brirario.my20.models.eld.Vehicle;

import java.math.BigDecimal;
import java.util.List;

import org.joda.time.DateTime;

import rx.Observable;

public class LogModuleDataSource {

    private ElectronicLoggingDevice module;

    public LogModuleDataSource(ElectronicLoggingDevice module) {
        this.module = module;
    }

    public void updateDriverStatus(LogState status) {
        module.newStatus(status);
    }

    public void wellWaitingSelected() {
        // Records an OFF_DUTY status at the current time, with a fixed note and the WELL_WAITING
        // exemption.
        module.newStatus(LogState.OFF_DUTY, DateTime.now(), "Well Waiting activated", ExemptionType.WELL_WAITING);
    }

    public Observable<List<String>> getSelectableDriverStates() {
        return module.selectableDriverStatus();
    }

    public Observable<LogState> getCurrentDriverStatus() {
        return module.currentStatus();
    }

    public Observable<LogState> getCurrentDriverStatusWithExceptions() {
        return module.currentStatusWithExceptions();
    }

    public Observable<Integer> findNotSentLogs() {
        return module.numberOfLogsNotSent();
    }

    /**
     * Each not-sent counter returns the list size at the moment of the call; it is not a stream.
     */
    public int findNotSentTrips() {
        return module.notSentTrips().size();
    }

    public int findNotSentDocuments() {
        return module.notSentDocuments().size();
    }

    public int findNotSentAnnotations() {
        return module.notSentAnnotations().size();
    }

    public int findNotSentDVIRs() {
        return module.notSentDVIRs().size();
    }

    public int findNotSentExemptions() {
        return module.notSentExemptions().size();
    }

    public Observable<Boolean> removeAllLogs() {
        return module.removeAllLogs();
    }

    public void disconnectEld() {
        module.disconnectFromEld();
    }

    public void writeVin(String vin) {
        module.writeToDevice(vin);
    }

    public Observable<List<EldScanObject>> getAvailableElds() {
        return module.scanNearbyEld();
    }

    public void connectWith(Vehicle vehicle) {
        // Only the vehicle's ELD id is passed to the device.
        module.connectTo(vehicle.getEldId());
    }

    public Observable<EldStatus> fetchEldState() {
        return module.currentEldConnectionState();
    }

    public void updateEldFirmware(String firmware) {
        module.updateEldFirmware(firmware);
    }

    public void updateLocation(Double latitude, Double longitude) {
        // Both arguments are unboxed, so they must be non-null. Going through
        // BigDecimal(double).floatValue narrows each coordinate to float precision, about seven
        // significant digits: 19.4326077 becomes roughly 19.432608.
        module.updateLocation(new BigDecimal(latitude).floatValue(), new BigDecimal(longitude).floatValue());
    }

    public Observable<List<Log>> getUnidentifiedRecords() {
        return module.fetchUnidentifiedLogs();
    }

    public Observable<Boolean> assignUnidentifiedLogsToDriver(List<Log> logs) {
        return module.assignUnidentifiedLogs(logs);
    }

    public Observable<Boolean> assignUnidentifiedLogsToCarrier(List<Log> logs) {
        return module.assignUnidentifiedLogsToCarrier(logs);
    }
}
