/*
 * Exposes the ELD logging device to the app through LogModuleDataSource, with most calls passed
 * straight through. A few methods add logic: selectable states arrive as strings and become
 * LogState values, and connection state is collapsed into a boolean. Whether an ELD session should
 * resume is read from the device manager's preferences rather than from the device.
 */
package com.brirario.my20.repositories;

import com.iosix.eldblelib.EldScanObject;
import com.brirario.eldlogapi.ElectronicDeviceManager;
import com.brirario.eldlogapi.eldconnection.EldAction;
import com.brirario.eldlogapi.eldconnection.model.EldStatus;
import com.brirario.eldlogapi.model.Log;
import com.brirario.eldlogapi.model.LogState;
import com.brirario.my20.models.eld.Vehicle;

import java.util.List;

import rx.Observable;

public final class LogModuleRepository {

    private LogModuleDataSource moduleSource;

    /**
     * The constructor is private, so this is the only way to get an instance. Each call wraps the
     * logging device held by the shared ElectronicDeviceManager.
     */
    public static LogModuleRepository newInstance() {
        return new LogModuleRepository(new LogModuleDataSource(ElectronicDeviceManager.instance.getLoggingDevice()));
    }

    private LogModuleRepository(LogModuleDataSource moduleSource) {
        this.moduleSource = moduleSource;
    }

    public void updateDriverStatus(LogState status) {
        moduleSource.updateDriverStatus(status);
    }

    public void wellWaitingSelected() {
        moduleSource.wellWaitingSelected();
    }

    /**
     * Each string is converted with LogState.valueOf. A name with no matching constant raises
     * IllegalArgumentException, which reaches the subscriber as onError. toList emits once, after
     * the source completes.
     */
    public Observable<List<LogState>> getSelectableDriverStatus() {
        return moduleSource.getSelectableDriverStates()
                .flatMapIterable(strings -> strings)
                .map(LogState::valueOf)
                .toList();
    }

    public Observable<LogState> getCurrentDriverStatus() {
        return moduleSource.getCurrentDriverStatusWithExceptions();
    }

    public void disconnectEld() {
        moduleSource.disconnectEld();
    }

    public void writeVin(String vin) {
        moduleSource.writeVin(vin);
    }

    public Observable<List<EldScanObject>> getAvailableElds() {
        return moduleSource.getAvailableElds();
    }

    public void connectWith(Vehicle vehicle) {
        moduleSource.connectWith(vehicle);
    }

    /**
     * CONNECTED, SCANNING and CONNECTING all count as connected; every other status maps to false.
     */
    public Observable<Boolean> isEldConnected() {
        return moduleSource.fetchEldState()
                .map(eldStatus -> (eldStatus == EldStatus.CONNECTED) || (eldStatus == EldStatus.SCANNING)
                        || (eldStatus == EldStatus.CONNECTING));
    }

    /**
     * The stored preference defaults to the NOTHING action's name, and the result is true only
     * when the stored value equals DO_RECONNECTION's name.
     */
    public Boolean isEldSessionRunning() {
        String isRunning = ElectronicDeviceManager.instance.getPreferences().getString("my20.WAS_CONNECTED_TO_ELD", EldAction.NOTHING.name());
        return isRunning.equals(EldAction.DO_RECONNECTION.name());
    }

    public Observable<EldStatus> getCurrentEldStatus() {
        return moduleSource.fetchEldState();
    }

    public void updateEldFirmware(String firmware) {
        moduleSource.updateEldFirmware(firmware);
    }

    public Observable<List<Log>> getUnidentifiedRecords() {
        return moduleSource.getUnidentifiedRecords();
    }

    public Observable<Boolean> assignToDriverUnidentifiedLogs(List<Log> logs) {
        return moduleSource.assignUnidentifiedLogsToDriver(logs);
    }

    public Observable<Boolean> assignToDriverUnidentifiedLogsToCarrier(List<Log> logs) {
        return moduleSource.assignUnidentifiedLogsToCarrier(logs);
    }
}
