/*
 * Builds Retrofit services over OkHttp. createService and createD411Service differ only in their
 * base URL and in the interceptors they add to the client. Both hand the client to build, which
 * adds the RxJava call adapter and a Gson converter from buildGson. Relative endpoint paths are
 * resolved against the base URL, and Retrofit rejects a base URL that does not end in a slash, as
 * both constants do.
 */
package com.brirario.my20.network.api;

import com.brirario.eldlogapi.config.BackendHostInterceptor;
import com.brirario.eldlogapi.logsource.api.deserializer.DeserializersKt;
import com.brirario.my20.network.api.interceptor.BaseHeaderInterceptor;
import com.brirario.my20.network.api.interceptor.CrashInterceptor;
import com.brirario.my20.network.api.interceptor.Dock411Interceptor;
import com.brirario.my20.network.api.interceptor.ELDHeaderInterceptor;
import com.brirario.my20.network.api.interceptor.RemindableCallInterceptor;
import com.brirario.my20.utils.DateUtils;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services of the app. Each call builds a new client and service.
 */
public class ServiceFactory {

    private static final String API_BASE_URL = "https://service.example/api/";
    private static final String D411_BASE_URL = "https://api.dock411.example/";

    public static <S> S createService(Class<S> serviceClass) {
        // Defaults to the variant with the token.
        return createService(serviceClass, true);
    }

    /**
     * With a token, the session's auth headers are added and failed calls are kept in the
     * endpoint queue. Without one (login, sign up, forgot password), neither happens.
     */
    public static <S> S createService(Class<S> serviceClass, boolean withToken) {
        // OkHttp runs application interceptors in the order they are added. So CrashInterceptor
        // sees each request first and its response last, and BackendHostInterceptor, added last,
        // sits nearest the network.
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .addInterceptor(new CrashInterceptor());
        // The two withToken checks are kept apart so ELDHeaderInterceptor stays after
        // BaseHeaderInterceptor and before RemindableCallInterceptor; merging them would change
        // that order.
        if (withToken) {
            client.addInterceptor(new BaseHeaderInterceptor());
        }
        client.addInterceptor(new ELDHeaderInterceptor());
        if (withToken) {
            client.addInterceptor(new RemindableCallInterceptor());
        }
        client.addInterceptor(new BackendHostInterceptor());
        return build(API_BASE_URL, client.build(), serviceClass);
    }

    public static <S> S createServiceWithNoToken(Class<S> serviceClass) {
        return createService(serviceClass, false);
    }

    /**
     * Uses the Dock411 base URL and Dock411Interceptor in place of the session and ELD
     * interceptors, still between CrashInterceptor and BackendHostInterceptor in that order.
     */
    public static <S> S createD411Service(Class<S> serviceClass) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new CrashInterceptor())
                .addInterceptor(new Dock411Interceptor())
                .addInterceptor(new BackendHostInterceptor())
                .build();
        return build(D411_BASE_URL, client, serviceClass);
    }

    private static <S> S build(String baseUrl, OkHttpClient client, Class<S> serviceClass) {
        // createAsync runs each call on OkHttp's own dispatcher, so subscribing does not block the
        // subscribing thread.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createAsync())
                .addConverterFactory(GsonConverterFactory.create(buildGson()))
                .client(client)
                .build()
                .create(serviceClass);
    }

    /**
     * JSON keys are snake case (deviceToken is sent as device_token) and dates use
     * DateUtils.DATE_FULL_PATTERN.
     */
    private static Gson buildGson() {
        // Exclusion strategies apply both when writing request bodies and when reading responses,
        // so a field they skip is neither sent nor filled.
        return new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .setDateFormat(DateUtils.DATE_FULL_PATTERN)
                .setExclusionStrategies(DeserializersKt.getRealmExclusionStrategy())
                .create();
    }
}
