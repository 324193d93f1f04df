/*
 * Gives the presenter one entry point for pending-sync data from the logging device and the local
 * endpoint queue. Logs, log counts, duty state and queued calls come back as Observables. DVIRs,
 * annotations, exemptions and trips are read synchronously as lists. isSafetyLogout combines these
 * into a single yes/no answer.
 */
package com.brirario.my20.features.pendingdata;

import com.brirario.eldlogapi.ElectronicLoggingDevice;
import com.brirario.eldlogapi.model.Annotation;
import com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport;
import com.brirario.eldlogapi.model.Log;
import com.brirario.eldlogapi.model.LogExemption;
import com.brirario.eldlogapi.model.LogState;
import com.brirario.eldlogapi.model.form.FormTrip;
import com.brirario.eldlogapi.model.form.ImageDocument;
import com.brirario.my20.models.RequestCall;
import com.brirario.my20.repositories.endpointqueue.LocalEndPointQueueRepository;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class PendingDataRepository {

    private ElectronicLoggingDevice logApi;

    private LocalEndPointQueueRepository callsRepo;

    public PendingDataRepository(ElectronicLoggingDevice eldLogApi, LocalEndPointQueueRepository localEndPointQueueRepository) {
        this.logApi = eldLogApi;

        this.callsRepo = localEndPointQueueRepository;
    }

    /**
     * Package-private; the presenter subscribes to it to choose between the all-synced and
     * off-duty outcomes.
     */
    Observable<LogState> getCurrentState() {
        return logApi.currentStatus();
    }

    public Observable<Integer> totalLogsPendingCount() {
        return logApi.numberOfLogsNotSent();
    }

    public Observable<List<Log>> totalLogsPending() {
        return logApi.notSentLogs();
    }

    /**
     * Returns a new empty list on each call.
     */
    public List<ImageDocument> totalDocumentsPending() {
        return new ArrayList<ImageDocument>();
    }

    public List<VehicleInspectionReport> totalDVIRsPending() {
        return logApi.notSentDVIRs();
    }

    public List<Annotation> totalAnnotationsPending() {
        return logApi.notSentAnnotations();
    }

    public List<LogExemption> totalExemptionsPending() {
        return logApi.notSentExemptions();
    }

    public List<FormTrip> totalTripsPeding() {
        return logApi.notSentTrips();
    }

    /**
     * Maps the queued call list to its size.
     */
    public Observable<Integer> totalCallsPendingCount() {
        return callsRepo.getAllPendingCalls()
                .map(List::size);
    }

    public Observable<List<RequestCall>> totalCallsPending() {
        return callsRepo.getAllPendingCalls();
    }

    public Observable<Boolean> isSafetyLogout() {
        // Only DVIRs, documents, trips and annotations are checked here; if any is nonempty, the
        // answer is false without touching the Observables.
        if (totalDVIRsPending().size() == 0 &&
                totalDocumentsPending().size() == 0 &&
                totalTripsPeding().size() == 0 &&
                totalAnnotationsPending().size() == 0) {
            // Zips the log count with the duty state. A count of 0 with SLEEPER gives true; a
            // count of 2 with OFF_DUTY gives false.
            return Observable.zip(totalLogsPendingCount(),
                    getCurrentState(),
                    (integer, state) -> integer == 0 && (state == LogState.OFF_DUTY || state == LogState.SLEEPER)).flatMap(Observable::just);
        } else {
            return Observable.just(false);
        }
    }
}
