/*
 * Keeps a Realm-backed queue of HTTP requests so they can be replayed against the server later.
 * Each request is stored as a RequestCall row whose primary key is a timestamp string with
 * milliseconds. A row is built either from an OkHttp request or from an existing RequestCall.
 * Readers fetch the oldest row or all rows ordered by that datetime, and deleters remove one row
 * by its datetime or clear the table. Each operation opens the default Realm on an IO thread and
 * closes it when done.
 */
package com.brirario.my20.repositories.endpointqueue;

import com.brirario.my20.models.MapData;
import com.brirario.my20.models.RequestCall;
import com.brirario.my20.utils.DateUtils;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import okio.Buffer;

import rx.Completable;
import rx.Observable;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Local repository for end point queue table.
 * This is used to sync-ing pending requests from client to the server.
 */

public class LocalEndPointQueueRepository {

    /**
     * Returns the oldest pending call.
     */
    public Observable<RequestCall> getPendingCall() {
        // copyFromRealm detaches the row so it stays usable after try-with-resources closes the
        // Realm. If the lookup or copy throws, the error is logged and null is emitted.
        return Observable.fromCallable(() -> {

            try (Realm realm = Realm.getDefaultInstance()) {

                RequestCall call = realm.copyFromRealm(
                        realm.where(RequestCall.class)
                                .sort("datetime", Sort.ASCENDING)
                                .findFirst());

                return call;

            } catch (Exception e) {
                Timber.e(e);
            }

            return null;
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Deletes the given request from realm.
     * @param call - call to be deleted.
     */
    public  Completable deleteCall(RequestCall call) {
        // The doOnNext work runs only on subscription, on the IO thread. toCompletable drops the
        // emitted call and keeps only completion or error, and Realm errors are logged and
        // swallowed.
        return Observable.just(call).doOnNext(requestCall -> {

            try (Realm realm = Realm.getDefaultInstance()) {

                realm.executeTransaction(bgRealm -> {
                    // A missing row is skipped, so deleting the same call twice does nothing.
                    RequestCall foundRequest = bgRealm.where(RequestCall.class)
                            .equalTo("datetime", requestCall.getDatetime()).findFirst();

                    if (foundRequest != null) {
                        foundRequest.deleteFromRealm();
                    }
                });

            } catch (Exception e) {
                Timber.e(e);
            }
        }).toCompletable().subscribeOn(Schedulers.io());
    }

    /**
     * Save the given request into realm.
     *
     * @param callToSave - Request call to be saved.
     */
    public Completable saveRequest(RequestCall callToSave) {
        return Observable.just(callToSave).doOnNext(requestCall -> {

            try (Realm realm = Realm.getDefaultInstance()) {
                Timber.d("Save request");
                // copyToRealmOrUpdate overwrites a row with the same primary key instead of adding
                // a duplicate.
                realm.executeTransaction(bgRealm -> bgRealm.copyToRealmOrUpdate(requestCall));

            } catch (Exception e) {
                Timber.e(e);
            }

        }).toCompletable().subscribeOn(Schedulers.io());
    }

    /**
     * Deletes all pending request stored in Realm.
     */
    public Completable deleteAllRequests() {
        return Completable.fromAction(() -> {

            try (Realm realm = Realm.getDefaultInstance()) {

                // The rows are queried outside the transaction but deleted inside it, where writes
                // are allowed.
                RealmResults<RequestCall> result =
                        realm.where(RequestCall.class).findAll();
                realm.executeTransaction(bgRealm -> {
                    for (RequestCall requestCall : result) {
                        requestCall.deleteFromRealm();
                    }
                });

            } catch (Exception e) {
                Timber.e(e);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Save the given okHttp request into realm.
     *
     * @param request - Request call to be saved.
     */
    public Completable saveRequest(Request request) {
        return Observable.just(request)
                .doOnNext(requestToSave -> {

                    String path = requestToSave.url().toString();
                    String method = requestToSave.method();

                    // Stays empty when the request has no body or writing it fails, and the
                    // request is still queued.
                    String requestBody = "";

                    try {
                        Buffer buffer = new Buffer();
                        requestToSave.body().writeTo(buffer);
                        requestBody = buffer.readUtf8();
                    } catch (IOException | NullPointerException ex) {
                        Timber.e(ex);
                    }

                    // Lambdas may only capture effectively final locals, so the reassigned body is
                    // copied here.
                    final String finalRequestBody = requestBody;
                    RealmList<MapData> headers = new RealmList<>();

                    try (Realm realm = Realm.getDefaultInstance()) {
                        realm.executeTransaction(bgRealm -> {

                            // Each name and value pair becomes its own MapData row, so a repeated
                            // header name is kept as separate entries.
                            for (int i = 0; i < requestToSave.headers().size(); i++) {
                                String key = requestToSave.headers().name(i);
                                String value = requestToSave.headers().value(i);
                                MapData mapData = bgRealm.createObject(MapData.class);
                                mapData.setKey(key);
                                mapData.setValue(value);
                                headers.add(mapData);
                            }

                            // A second request saved in the same millisecond collides on this key.
                            // With no catch around this Realm block, the Completable then ends in
                            // error.
                            RequestCall call = bgRealm.createObject(RequestCall.class,
                                    DateUtils.toFullDateWithMillisecondsString(DateUtils.nowDate()));

                            call.setBody(finalRequestBody);
                            call.setHeaders(headers);
                            call.setMethod(method);
                            call.setUrl(path);
                        });
                    }

                    Timber.d("Server Remindable request saved");
                }).toCompletable().subscribeOn(Schedulers.io());
    }


    /**
     * Returns a list with all pending RequestCall stored in realm.
     */
    public Observable<List<RequestCall>> getAllPendingCalls() {
        // Emits the whole queue oldest first as detached copies. On a Realm failure it logs the
        // error and emits an empty list.
        return Observable.fromCallable(() -> {

            try (Realm realm = Realm.getDefaultInstance()) {

                List<RequestCall> calls = realm.copyFromRealm(
                        realm.where(RequestCall.class)
                                .sort("datetime", Sort.ASCENDING)
                                .findAll());

                return calls;

            } catch (Exception e) {
                Timber.e(e);
            }
            return new ArrayList<RequestCall>();
        }).subscribeOn(Schedulers.io());
    }
}
