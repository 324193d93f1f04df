/*
 * Builds a TimeClockRepository from a remote time-clock data source configured with the given
 * Rules and a remote exception data source. Each call constructs new instances.
 */
package com.brirario.my20.features.home.time;

import com.brirario.my20.repositories.exemption.ExceptionDataSource;
import com.brirario.my20.repositories.exemption.ExceptionRemoteDataSource;
import com.brirario.my20.repositories.timeclock.TimeClockDataSource;
import com.brirario.my20.repositories.timeclock.TimeClockRemoteDataSource;
import com.brirario.timeclockgraphapi.model.Rules;

public class TimeClockFactory {

    /**
     * Only the time-clock data source receives the rules; the exception source takes none.
     */
    public static TimeClockRepository createTimeClockRepository(Rules rulesJson) {
        return new TimeClockRepository(
                createTimeClockDataSource(rulesJson),
                createExceptionDataSource());
    }


    private static ExceptionDataSource createExceptionDataSource() {
        return new ExceptionRemoteDataSource();
    }

    /**
     * Also called by createTimeClockRepository, so changes here affect the repository's source
     * too.
     */
    public static TimeClockDataSource createTimeClockDataSource(Rules rulesDetails) {
        return new TimeClockRemoteDataSource(rulesDetails);
    }
}
