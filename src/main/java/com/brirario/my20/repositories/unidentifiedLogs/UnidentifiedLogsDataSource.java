package com.brirario.my20.repositories.unidentifiedLogs;

import com.brirario.my20.models.eld.ELDLog;
import com.brirario.my20.network.requests.UnidentifiedLogsRequest;
import com.brirario.my20.network.responses.BaseResponse;

import java.util.List;

import rx.Observable;

/**
 * Unidentified Logs data source.
 * <p>
 * This interface defines the methods available on any implementations.
 * </p>
 */
public interface UnidentifiedLogsDataSource {

    /**
     * Returns a list of {@link ELDLog}
     * that have been marked as unidentified.
     *
     * @return list of unidentified logs.
     */
    Observable<List<ELDLog>> getUnidentifiedLogs();

    /**
     * Updates an edited unidentified log.
     *
     * @param log edited unidentified log
     */
    void updateUnidentifiedLog(ELDLog log);

    /**
     * Send unidentified logs claims information to the
     * remote backend.
     *
     * @return claim resolution result indicator.
     */
    Observable<BaseResponse> sendUnidentifiedLogs(UnidentifiedLogsRequest unidentifiedLogsRequest);
}
