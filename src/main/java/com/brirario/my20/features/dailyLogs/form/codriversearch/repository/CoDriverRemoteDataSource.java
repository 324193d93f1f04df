/*
 * Loads co-drivers from the network page by page and saves new ones through the service. Every
 * result received is written into the default Realm before it is passed on. The current page lives
 * in the injected PaginationManager, so it carries over between calls on the same instance.
 * Querying and lookup by id are not supported here and throw.
 */
package com.brirario.my20.features.dailyLogs.form.codriversearch.repository;

import com.brirario.my20.common.manager.PaginationManager;
import com.brirario.my20.models.logs.CoDriver;
import com.brirario.my20.network.api.CoDriversService;
import com.brirario.my20.network.requests.CoDriverSaveBody;

import io.realm.Realm;

import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;

public class CoDriverRemoteDataSource implements CoDriverDataSource {

    private CoDriversService service;
    private PaginationManager paginationManager;

    public CoDriverRemoteDataSource(CoDriversService service, PaginationManager paginationManager) {
        this.service = service;
        this.paginationManager = paginationManager;
    }

    @Override
    public Observable<List<CoDriver>> fetchCoDrivers() {
        // Requests the page the manager hands out next. While the manager's current page does not
        // exceed the response's page count, the page's list is emitted and a recursive call
        // fetches the following page. Concat keeps the pages in request order.
        return this.service.getCoDriversPage(paginationManager.next())
                .concatMapDelayError(coDriverResponse -> {
                    if (this.paginationManager.getCurrentPage() > coDriverResponse.getPages()) {
                        return Observable.just(coDriverResponse.getCoDrivers());
                    }

                    return Observable.just(coDriverResponse.getCoDrivers())
                            .concatWith(this.fetchCoDrivers());
                })
                .doOnNext(coDrivers -> {
                    // Each emitted list is upserted by primary key in its own transaction, and
                    // try-with-resources closes the Realm instance afterwards.
                    try (Realm realm = Realm.getDefaultInstance()) {
                        realm.executeTransaction(r -> r.copyToRealmOrUpdate(coDrivers));
                    }
                });
    }

    @Override
    public void queryCoDrivers(PublishSubject<List<CoDriver>> emitter, String query) {
        // CoDriverRepository routes queries and id lookups to its local source, never to this one.
        throw new UnsupportedOperationException("Feature not available for remote source");
    }

    @Override
    public Observable<CoDriver> findCoDriverBy(int id) {
        throw new UnsupportedOperationException("Feature not available for remote source");
    }

    @Override
    public Observable<CoDriver> saveCoDriverWith(String firstName, String lastName, String phone) {
        // The co-driver returned by the service is stored in Realm before any subscriber receives
        // it.
        return this.service.saveCoDriver(CoDriverSaveBody.newInstance(firstName, lastName, phone))
                .doOnNext(coDriver -> {
                    try (Realm realm = Realm.getDefaultInstance()) {
                        realm.executeTransaction(r -> {
                            r.copyToRealmOrUpdate(coDriver);
                        });
                    }
                });
    }
}
