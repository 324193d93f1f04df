/*
 * Handles unidentified ELD logs for the remote path. Reading still queries the local Realm
 * database, while claims are sent to LogsService over the network. The LogsService given to the
 * constructor is used only when sending claims.
 */
package com.brirario.my20.repositories.unidentifiedLogs;

import com.brirario.my20.models.eld.ELDLog;
import com.brirario.my20.network.api.LogsService;
import com.brirario.my20.network.requests.UnidentifiedLogsRequest;
import com.brirario.my20.network.responses.BaseResponse;

import io.realm.Realm;
import io.realm.Sort;

import java.util.List;

import rx.Observable;

/**
 * Implementation of real data for unidentified logs
 * requests data.
 */
public class UnidentifiedLogsRemoteDataSource
        implements UnidentifiedLogsDataSource {

    LogsService logsService;

    public UnidentifiedLogsRemoteDataSource(LogsService logsService) {
        this.logsService = logsService;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Observable<List<ELDLog>> getUnidentifiedLogs() {
        // This is the same deferred query as the local source: logs flagged unidentified, oldest
        // dateTime first, detached with copyFromRealm before the instance closes.
        return Observable.fromCallable(() -> {
            try (Realm realm = Realm.getDefaultInstance()) {
                return realm.copyFromRealm(
                        realm.where(ELDLog.class)
                                .equalTo("isUnidentified", true)
                                .sort("dateTime", Sort.ASCENDING)
                                .findAll()
                );
            }
        });
    }

    public void updateUnidentifiedLog(ELDLog log) {

    }

    @Override
    public Observable<BaseResponse> sendUnidentifiedLogs(UnidentifiedLogsRequest unidentifiedLogsRequest) {
        // The identity map passes each BaseResponse through unchanged.
        return logsService.saveUnidentifiedLogs(unidentifiedLogsRequest).map(baseResponse -> baseResponse);
    }
}
