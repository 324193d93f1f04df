/*
 * Adds authentication and app-version headers to each outgoing OkHttp request, using the email and
 * token pair that ConfigRepository reads from stored preferences. When the repository returns null
 * or the rebuilt request is null, the original request goes out unchanged.
 */
package com.brirario.eldlogapi.config

import com.brirario.eldlogapi.currentEldStatus
import com.brirario.eldlogapi.eldconnection.model.EldStatus
import kotlin.Pair
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class BaseHeaderInterceptor(
    private val preference: PreferenceModule,
    private val configRepository: ConfigRepository
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain?): Response? {
        val request = chain?.request()
        return configRepository.fetch()?.let { headerConfig ->
            buildRequest(request, headerConfig)?.let {
                chain?.proceed(it)
            } ?: chain?.proceed(chain.request())
        } ?: chain?.proceed(chain.request())
    }

    private fun buildRequest(request: Request?, headerConfig: Pair<String, String>): Request? {
        // header replaces any existing value of that name, but addHeader appends, so a request
        // that already carries APP-VERSION leaves with two of them.
        return request?.newBuilder()?.header("X-Auth-Email", headerConfig.first)
            ?.header("X-Auth-Token", headerConfig.second)
            ?.header("Authorization", "Bearer ${headerConfig.second}")
            ?.method(request.method(), request.body())
            ?.addHeader("APP-VERSION", buildVersionHeader())
            ?.build()
    }


    private fun getCurrentEldStatus(): String {
        return when (currentEldStatus) {
            EldStatus.CONNECTED -> "CONNECTED"
            EldStatus.NOT_CONNECTED -> "DISCONNECTED"
            else -> ""
        }
    }


    private fun buildVersionHeader(): String = "1.0"

}
