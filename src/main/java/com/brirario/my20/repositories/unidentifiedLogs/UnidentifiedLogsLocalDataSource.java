/*
 * Reads and writes unidentified ELD logs in the device's Realm database. Reads are deferred until
 * subscription, and updates are written back through an asynchronous Realm transaction.
 */
package com.brirario.my20.repositories.unidentifiedLogs;

import com.brirario.my20.models.eld.ELDLog;
import com.brirario.my20.network.requests.UnidentifiedLogsRequest;
import com.brirario.my20.network.responses.BaseResponse;

import io.realm.Realm;
import io.realm.Sort;

import java.util.List;

import rx.Observable;

/**
 * Local data source implementation for unidentified logs.
 */
public class UnidentifiedLogsLocalDataSource
        implements UnidentifiedLogsDataSource {

    /**
     * {@inheritDoc}
     */
    @Override
    public Observable<List<ELDLog>> getUnidentifiedLogs() {
        // fromCallable runs the query only when subscribed, on whatever scheduler the subscriber
        // picks. copyFromRealm detaches the results so they stay readable after the try block
        // closes the Realm instance.
        Observable<List<ELDLog>> eldLogObservable = Observable.fromCallable(() -> {
                try (Realm realm = Realm.getDefaultInstance()) {
                    return realm.copyFromRealm(
                            realm.where(ELDLog.class)
                                    .equalTo("isUnidentified", true)
                                    .sort("dateTime", Sort.ASCENDING)
                                    .findAll()
                    );
                }
              });
        return eldLogObservable;
    }

    public void updateUnidentifiedLog(ELDLog log) {
        try (Realm realm = Realm.getDefaultInstance()) {
            // copyToRealmOrUpdate inserts the log or overwrites the stored object that has the
            // same primary key, inside a transaction Realm runs in the background.
            realm.executeTransactionAsync(r -> {
                r.copyToRealmOrUpdate(log);
            });
        }
    }

    @Override
    public Observable<BaseResponse> sendUnidentifiedLogs(UnidentifiedLogsRequest unidentifiedLogsRequest) {
        return null;
    }
}
