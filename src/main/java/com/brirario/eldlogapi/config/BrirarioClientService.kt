/*
 * Builds the Retrofit implementation of LogServiceApi from three parts: an OkHttp client with long
 * timeouts and a chain of interceptors, a Gson with custom adapters for the app's models, and an
 * RxJava call adapter. create wraps the given PreferenceModule in a new ConfigRepository for the
 * header interceptor, so credentials are read from preferences on every request.
 */
package com.brirario.eldlogapi.config

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.brirario.eldlogapi.logsource.api.LogServiceApi
import com.brirario.eldlogapi.logsource.api.deserializer.dailyLogDeserializer
import com.brirario.eldlogapi.logsource.api.deserializer.dvirDefectDeserializer
import com.brirario.eldlogapi.logsource.api.deserializer.logDeserializer
import com.brirario.eldlogapi.logsource.api.deserializer.realmExclusionStrategy
import com.brirario.eldlogapi.logsource.api.model.UnidentifiedLogRequest
import com.brirario.eldlogapi.logsource.api.serializer.logSerializer
import com.brirario.eldlogapi.logsource.api.serializer.tripSerializer
import com.brirario.eldlogapi.logsource.api.serializer.unidentifiedLogSerializer
import com.brirario.eldlogapi.model.DailyLog
import com.brirario.eldlogapi.model.Log
import com.brirario.eldlogapi.model.form.FormTrip
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class BrirarioClientService {

    companion object {
        fun create(preference: PreferenceModule): LogServiceApi {
            return Retrofit.Builder()
                    .baseUrl("https://service.example/api/")
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.createAsync())
                    .addConverterFactory(GsonConverterFactory.create(buildGson()))
                    .client(buildClient(preference, ConfigRepository(ConfigLocalDataSource(preference))))
                    .build()
                    .create(LogServiceApi::class.java)
        }

        private fun buildClient(preference: PreferenceModule, configRepository: ConfigRepository): OkHttpClient {
            return OkHttpClient.Builder()
                    .readTimeout(500, TimeUnit.SECONDS)
                    .connectTimeout(500, TimeUnit.SECONDS)
                    .addInterceptor(BaseHeaderInterceptor(preference, configRepository))
                    .addInterceptor(HttpLoggingInterceptor().setLevel(getLoggingLevel()))
                    .addInterceptor(BackendHostInterceptor())
                    .build()
        }

        private fun getLoggingLevel(): HttpLoggingInterceptor.Level {
            // At NONE the logging interceptor passes traffic through without printing anything.
            return HttpLoggingInterceptor.Level.NONE
        }

        fun buildGson(): Gson =
                        GsonBuilder()
                                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                                .serializeNulls()
                                .registerTypeAdapter(Log::class.java, logDeserializer)
                                .registerTypeAdapter(DailyLog::class.java, dailyLogDeserializer)
                                .registerTypeAdapter(Log::class.java, logSerializer)
                                .registerTypeAdapter(FormTrip::class.java, tripSerializer)
                                .registerTypeAdapter(defectsTypeToken.type, dvirDefectDeserializer)
                                .registerTypeAdapter(UnidentifiedLogRequest::class.java, unidentifiedLogSerializer)
                                .setExclusionStrategies(realmExclusionStrategy)
                                .create()
    }
}
