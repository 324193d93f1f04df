/*
 * Keeps the LogsService passed to its constructor, as the implementation of RemoteLogDataSource.
 */
package com.brirario.my20.repositories;

import com.brirario.my20.network.api.LogsService;

public class ELDLogsRemoteDataSource implements RemoteLogDataSource {
    private LogsService logsService;

    public ELDLogsRemoteDataSource(LogsService logsService) {
        this.logsService = logsService;
    }
}
