/*
 * Contract shared by local and remote co-driver sources: fetching lists, saving, lookup by id, and
 * queries whose results are pushed into a caller-supplied subject rather than returned.
 */
package com.brirario.my20.features.dailyLogs.form.codriversearch.repository;

import com.brirario.my20.models.logs.CoDriver;

import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;

public interface CoDriverDataSource {
    Observable<List<CoDriver>> fetchCoDrivers();
    Observable<CoDriver> saveCoDriverWith(String firstName, String lastName, String phone);
    void queryCoDrivers(PublishSubject<List<CoDriver>> emitter, String query);
    Observable<CoDriver> findCoDriverBy(int id);
}
