/*
 * Combines a local and a remote co-driver source. Lists come from local storage, with a background
 * remote refresh. Lookups and queries stay local, and saves go to the remote source. Every
 * returned Observable delivers on the Android main thread.
 */
package com.brirario.my20.features.dailyLogs.form.codriversearch.repository;

import com.brirario.my20.models.logs.CoDriver;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

public class CoDriverRepository {
    private CoDriverDataSource localSource;
    private CoDriverDataSource remoteSource;
    /**
     * Receives query results. It must be set through setQueryEmitter before queryCoDrivers,
     * otherwise null is handed to the local source.
     */
    private PublishSubject<List<CoDriver>> queryEmitter;

    public CoDriverRepository(CoDriverDataSource localSource, CoDriverDataSource remoteSource) {
        this.localSource = localSource;
        this.remoteSource = remoteSource;
    }

    public void setQueryEmitter(PublishSubject<List<CoDriver>> emitter) {
        this.queryEmitter = emitter;
    }

    public Observable<List<CoDriver>> fetchCoDrivers() {
        return this.localSource.fetchCoDrivers()
                .map(localCoDrivers -> {
                    // When local data exists it is emitted at once, and as it passes a remote
                    // fetch starts whose items and errors are dropped; the remote source still
                    // stores the pages it gets. With an empty local list the remote stream is
                    // returned instead.
                    if (localCoDrivers.size() > 0) {
                        return Observable.just(localCoDrivers)
                                .doOnNext(coDrivers -> this.remoteSource.fetchCoDrivers()
                                        .subscribe(ignored -> { }, error -> { })
                                );
                    }
                    return remoteSource.fetchCoDrivers();
                })
                .flatMap(observable -> observable)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void queryCoDrivers(String q) {
        this.localSource.queryCoDrivers(this.queryEmitter, q);
    }

    public Observable<CoDriver> findCoDriverBy(int id) {
        return this.localSource.findCoDriverBy(id)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<CoDriver> saveCoDriverWith(String firstName, String lastName, String phone) {
        return this.remoteSource.saveCoDriverWith(firstName, lastName, phone)
                .observeOn(AndroidSchedulers.mainThread());
    }
}
