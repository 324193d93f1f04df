/*
 * Builds the repository for the exceptions screen on top of a remote data source, so callers get
 * it from one static call.
 */
package com.brirario.my20.features.home.time.exceptions;

import com.brirario.my20.repositories.exemption.ExceptionDataSource;
import com.brirario.my20.repositories.exemption.ExceptionRemoteDataSource;

public class ExceptionsFactory {

    public static ExceptionsRepository createExceptionRepository() {
        return new ExceptionsRepository(createExceptionDataSource());
    }

    private static ExceptionDataSource createExceptionDataSource() {
        // Each call makes a new data source, so repositories do not share one.
        return new ExceptionRemoteDataSource();
    }
}
