/*
 * Wraps the ExceptionDataSource given to the constructor and forwards each call to it unchanged,
 * so threading, errors and caching are whatever the data source does. Current exemptions come back
 * synchronously as a list. The short-haul check, the current status and the start and stop
 * commands come back as the data source's Observables.
 */
package com.brirario.my20.features.home.time.exceptions;

import com.brirario.eldlogapi.model.ExemptionType;
import com.brirario.eldlogapi.model.LogExemption;
import com.brirario.eldlogapi.model.LogState;
import com.brirario.my20.repositories.exemption.ExceptionDataSource;

import java.util.List;

import rx.Observable;

/**
 * Exemption operations for the exemptions screen, passed through to the data source.
 */
public class ExceptionsRepository {

    private final ExceptionDataSource dataSource;

    public ExceptionsRepository(ExceptionDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public List<LogExemption> getCurrentExceptions() {
        return dataSource.getCurrentExceptions();
    }

    public Observable<Boolean> shortHaulWasActive() {
        return dataSource.shortHaulWasActive();
    }

    /**
     * Named for the driver's status, but the value comes from the data source's getCurrentStatus.
     */
    public Observable<LogState> getCurrentDriverStatus() {
        return dataSource.getCurrentStatus();
    }

    public Observable<Boolean> startException(ExemptionType exemptionType) {
        return dataSource.startException(exemptionType);
    }

    /**
     * Coordinates are boxed Doubles and go through as given, so a null latitude or longitude
     * reaches the data source unchanged.
     */
    public Observable<Boolean> startException(ExemptionType exemptionType, Double latitude, Double longitude, String notes) {
        return dataSource.startException(exemptionType, latitude, longitude, notes);
    }

    public Observable<Boolean> stopException(String id) {
        return dataSource.stopException(id);
    }
}
