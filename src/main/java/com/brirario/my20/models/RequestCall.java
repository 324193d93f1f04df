/*
 * Describes one HTTP request kept in Realm: url, method, body, a list of header pairs and a call
 * counter, keyed by a datetime string. Every public accessor goes through the realmGet$ and
 * realmSet$ methods so managed and plain instances behave alike. getHeadersMapped turns the stored
 * MapData list into a plain Map. Fields.DATE_TIME holds the primary key field's name as a string
 * constant, for code that names that field in a query.
 */
package com.brirario.my20.models;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_brirario_my20_models_RequestCallRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestCall extends RealmObject implements com_brirario_my20_models_RequestCallRealmProxyInterface {

    /**
     * DATE_TIME must keep matching the name of the datetime field below, or queries that use it
     * will name a field that does not exist.
     */
    public class Fields {
        public static final String DATE_TIME = "datetime";
    }

    /**
     * Primary key, so each stored request needs a distinct datetime string.
     */
    @PrimaryKey private String datetime;
    private String url;
    private String method;
    private RealmList<MapData> headers;
    private String body;
    private int callsNumber;

    public RequestCall() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // A new request starts with a call count of 0.
        this.realmSet$callsNumber(0);
    }

    public String getUrl() {
        return realmGet$url();
    }

    public void setUrl(String url) {
        this.realmSet$url(url);
    }

    public String getDatetime() {
        return realmGet$datetime();
    }

    public void setDatetime(String datetime) {
        this.realmSet$datetime(datetime);
    }

    public int getCallsNumber() {
        return realmGet$callsNumber();
    }

    public void setCallsNumber(int callsNumber) {
        this.realmSet$callsNumber(callsNumber);
    }

    public String getMethod() {
        return realmGet$method();
    }

    public void setMethod(String method) {
        this.realmSet$method(method);
    }

    public String getBody() {
        return realmGet$body();
    }

    public void setBody(String body) {
        this.realmSet$body(body);
    }

    public List<MapData> getHeaders() {
        return realmGet$headers();
    }

    /**
     * Headers are a RealmList of MapData pairs, so a header key may appear more than once.
     */
    public void setHeaders(RealmList<MapData> headers) {
        this.realmSet$headers(headers);
    }

    /**
     * Builds a new HashMap on each call. For a repeated key the later list entry overwrites the
     * earlier one, so {A:1, A:2} gives {A=2}. An empty list gives an empty map, and headers must
     * be set, since the loop reads the list directly.
     */
    public Map<String, String> getHeadersMapped() {
        Map<String, String> r = new HashMap<>();
        for (MapData h : getHeaders()) {
            r.put(h.getKey(), h.getValue());
        }
        return r;
    }

    @Override public String realmGet$body() {
        return body;
    }

    @Override public int realmGet$callsNumber() {
        return callsNumber;
    }

    @Override public String realmGet$datetime() {
        return datetime;
    }

    @Override public RealmList<MapData> realmGet$headers() {
        return headers;
    }

    @Override public String realmGet$method() {
        return method;
    }

    @Override public String realmGet$url() {
        return url;
    }

    @Override public void realmSet$body(String body) {
        this.body = body;
    }

    @Override public void realmSet$callsNumber(int callsNumber) {
        this.callsNumber = callsNumber;
    }

    @Override public void realmSet$datetime(String datetime) {
        this.datetime = datetime;
    }

    @Override public void realmSet$headers(RealmList<MapData> headers) {
        this.headers = headers;
    }

    @Override public void realmSet$method(String method) {
        this.method = method;
    }

    @Override public void realmSet$url(String url) {
        this.url = url;
    }
}
