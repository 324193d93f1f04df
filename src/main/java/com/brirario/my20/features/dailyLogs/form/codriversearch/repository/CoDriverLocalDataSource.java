/*
 * Reads co-drivers from the default Realm, and each call opens and closes its own instance.
 * fetchCoDrivers and findCoDriverBy defer the read until subscription, on the io scheduler.
 * queryCoDrivers reads at once and pushes the result into the caller's subject.
 */
package com.brirario.my20.features.dailyLogs.form.codriversearch.repository;

import com.brirario.my20.models.logs.CoDriver;

import io.realm.Case;
import io.realm.Realm;

import java.util.List;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * Realm-backed co-driver source. Saving is not supported here; results are detached copies, so
 * they stay usable after the Realm instance is closed.
 */
public class CoDriverLocalDataSource implements CoDriverDataSource {

    @Override
    public Observable<List<CoDriver>> fetchCoDrivers() {
        // Reads all stored co-drivers on the io scheduler. The query result is copied out before
        // try-with-resources closes the Realm.
        return Observable.fromCallable(() -> {
            try (Realm realm = Realm.getDefaultInstance()) {
                return realm.copyFromRealm(realm.where(CoDriver.class).findAll());
            }
        }).filter(coDrivers -> coDrivers != null)
        .subscribeOn(Schedulers.io());
    }

    @Override
    public void queryCoDrivers(PublishSubject<List<CoDriver>> emitter, String query) {
        // Runs synchronously on the calling thread and never completes the emitter, so one subject
        // can carry the results of successive queries. A row matches when either name contains the
        // query, ignoring case: the query "mi" matches a firstName of "Mia" or a lastName of
        // "Smith".
        try (Realm realm = Realm.getDefaultInstance()) {
            emitter.onNext(
                    realm.copyFromRealm(
                            realm.where(CoDriver.class)
                                    .contains("firstName", query, Case.INSENSITIVE)
                                    .or()
                                    .contains("lastName", query, Case.INSENSITIVE)
                                    .findAll()
                    )
            );
        }
    }

    @Override
    public Observable<CoDriver> findCoDriverBy(int id) {
        return Observable.fromCallable(() -> {
            try (Realm realm = Realm.getDefaultInstance()) {
                CoDriver coDriver = realm.where(CoDriver.class)
                        .equalTo("id", id)
                        .findFirst();

                // When no row has that id, the stream emits null rather than completing empty.
                return coDriver != null ? realm.copyFromRealm(coDriver) : null;
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<CoDriver> saveCoDriverWith(String firstName, String lastName, String phone) {
        // Throws at call time, before any Observable exists.
        throw new UnsupportedOperationException("Feature not available for local source");
    }
}
