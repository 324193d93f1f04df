package com.brirario.eldlogapi.config

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * When the system property "brirario.backend" (or else the environment variable
 * BRIRARIO_BACKEND) holds a base URL such as http://127.0.0.1:8080, requests to the placeholder
 * hosts (*.example) go to that scheme, host and port instead; the path stays. Unset, nothing
 * changes. WebSocket handshakes pass here too, as http(s) URLs.
 */
class BackendHostInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val backend = backendUrl()
        if (backend == null || !request.url().host().endsWith(".example")) {
            return chain.proceed(request)
        }
        val url = request.url().newBuilder()
            .scheme(backend.scheme())
            .host(backend.host())
            .port(backend.port())
            .build()
        return chain.proceed(request.newBuilder().url(url).build())
    }

    companion object {
        @JvmStatic
        fun backendUrl(): HttpUrl? =
            (System.getProperty("brirario.backend") ?: System.getenv("BRIRARIO_BACKEND"))
                ?.let { HttpUrl.parse(it) }
    }
}
