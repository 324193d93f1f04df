/*
 * Declares the exemption operations: a synchronous list read of current exemptions, and start,
 * stop, status and short-haul queries returned as Observables.
 */
package com.brirario.my20.repositories.exemption;

import com.brirario.eldlogapi.model.ExemptionType;
import com.brirario.eldlogapi.model.LogExemption;
import com.brirario.eldlogapi.model.LogState;

import java.util.List;

import rx.Observable;

public interface ExceptionDataSource {

    List<LogExemption> getCurrentExceptions();

    Observable<Boolean> startException(ExemptionType exemptionType);

    /**
     * Overload that also passes a position and free-text notes along with the start.
     */
    Observable<Boolean> startException(ExemptionType exemptionType, Double latitude, Double longitude, String notes);

    Observable<Boolean> stopException(String id);

    Observable<LogState> getCurrentStatus();

    Observable<Boolean> shortHaulWasActive();
}
