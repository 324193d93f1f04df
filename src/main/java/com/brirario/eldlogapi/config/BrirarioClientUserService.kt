/*
 * Builds the Retrofit API for the user service, with RxJava calls run asynchronously and Gson
 * conversion shared with BrirarioClientService. Every create call builds a new OkHttpClient and a
 * new ConfigRepository over the given preferences.
 */
package com.brirario.eldlogapi.config

import com.google.gson.Gson
import com.brirario.eldlogapi.logsource.api.LogUserServiceApi
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class BrirarioClientUserService {

    companion object {
        /**
         * Same client, headers and Gson as BrirarioClientService, against the user service.
         */
        fun create(preference: PreferenceModule): LogUserServiceApi {
            return Retrofit.Builder()
                    .baseUrl("https://user-service.example/")
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.createAsync())
                    .addConverterFactory(GsonConverterFactory.create(buildGson()))
                    .client(buildClient(preference, ConfigRepository(ConfigLocalDataSource(preference))))
                    .build()
                    .create(LogUserServiceApi::class.java)
        }

        /**
         * Application interceptors run in the order they are added, so the headers are set before
         * the host is rewritten.
         */
        private fun buildClient(preference: PreferenceModule, configRepository: ConfigRepository): OkHttpClient {
            return OkHttpClient.Builder()
                    .readTimeout(500, TimeUnit.SECONDS)
                    .connectTimeout(500, TimeUnit.SECONDS)
                    .addInterceptor(BaseHeaderInterceptor(preference, configRepository))
                    .addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE))
                    .addInterceptor(BackendHostInterceptor())
                    .build()
        }

        fun buildGson(): Gson = BrirarioClientService.buildGson()
    }
}
