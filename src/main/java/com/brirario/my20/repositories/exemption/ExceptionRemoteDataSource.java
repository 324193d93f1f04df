/*
 * Forwards exemption requests to the shared logging device from ElectronicDeviceManager, and sends
 * the short-haul history query to GraphClockAPI. Every Observable-returning method subscribes on
 * the io scheduler and delivers results on the Android main thread. The one synchronous method
 * filters and relabels the device's exemption list before returning it.
 */
package com.brirario.my20.repositories.exemption;

import com.brirario.eldlogapi.ElectronicDeviceManager;
import com.brirario.eldlogapi.model.ExemptionNote;
import com.brirario.eldlogapi.model.ExemptionType;
import com.brirario.eldlogapi.model.ExemptionTypeHelper;
import com.brirario.eldlogapi.model.LogExemption;
import com.brirario.eldlogapi.model.LogState;
import com.brirario.timeclockgraphapi.GraphClockAPI;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implementation of the data source that communicates over remote connections.
 */

public class ExceptionRemoteDataSource implements ExceptionDataSource {

    @Override
    public List<LogExemption> getCurrentExceptions() {
        List<LogExemption> exemption = ElectronicDeviceManager.instance.getLoggingDevice().currentExemptions();
        List<LogExemption> activeExemptions = new ArrayList<>();
        for (LogExemption log : exemption) {
            if(log.getActive()){
                // A short-haul exemption whose notes equal the concrete note is relabelled
                // SHORT_HAUL_CONCRETE by changing the type on the LogExemption object itself. For
                // example, an active SHORT_HAUL entry with the concrete note comes back as
                // SHORT_HAUL_CONCRETE, while one with other notes keeps its type.
                if(ExemptionTypeHelper.Companion.getExemptionKey(log.getType()).equals(ExemptionType.SHORT_HAUL.name()) && ExemptionNote.CONCRETE.getNote().equals(log.getNotes())){
                    log.setType(ExemptionType.SHORT_HAUL_CONCRETE.name());
                }
                activeExemptions.add(log);
            }
        }
        return activeExemptions;
    }

    @Override
    public Observable<Boolean> startException(ExemptionType exemptionType) {
        // Only SHORT_HAUL_2_HRS sets the two-hour flag. The start time is DateTime.now() taken
        // when this method is called, not when the Observable is subscribed.
        Boolean isTwoHour = (exemptionType == ExemptionType.SHORT_HAUL_2_HRS);
        return ElectronicDeviceManager.instance.getLoggingDevice().startExemption(exemptionType, isTwoHour, DateTime.now())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Boolean> startException(ExemptionType exemptionType, Double latitude, Double longitude, String notes) {
        // Same flag and timestamp rules as the one-argument overload, with position and notes
        // handed straight to the device.
        Boolean isTwoHour = (exemptionType == ExemptionType.SHORT_HAUL_2_HRS);
        return ElectronicDeviceManager.instance.getLoggingDevice().startExemptionWithCoordinates(exemptionType, isTwoHour, latitude, longitude, DateTime.now(), notes)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Boolean> stopException(String id) {
        return ElectronicDeviceManager.instance.getLoggingDevice().stopExemption(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<LogState> getCurrentStatus() {
        return ElectronicDeviceManager.instance.getLoggingDevice().currentStatus()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Boolean> shortHaulWasActive() {
        return GraphClockAPI.instance.shortHaulWasActive()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }
}
