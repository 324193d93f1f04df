/*
 * Saves the signed-in user's email, token, timezone id and carrier id as strings in
 * PreferenceModule under fixed keys, and reads them back as an EndpointHeader for
 * ConfigRepository.
 */
package com.brirario.eldlogapi.config

class ConfigLocalDataSource(private val preferenceModule: PreferenceModule) {

    fun save(email: String, authToken: String, timezoneId: String?, carrierId: Int) {
        preferenceModule.save("brirario.eldlogapi.config.CURRENT_EMAIL", email)
        preferenceModule.save("brirario.eldlogapi.config.CURRENT_TOKEN", authToken)
        // A null timezone id is stored as an empty string, and the carrier id is stored as text,
        // read back with a fallback of "0" when the key is absent.
        preferenceModule.save("brirario.eldlogapi.config.CURRENT_TIMEZONE_ID", timezoneId ?: "")
        preferenceModule.save("brirario.eldlogapi.config.CARRIER_ID", carrierId.toString())
    }

    fun getCarrierId(): String {
        return preferenceModule.getString("brirario.eldlogapi.config.CARRIER_ID", "0")
    }

    fun fetchConfig(): EndpointHeader {
        // Arguments follow the constructor order: email, timezone id, then token.
        return EndpointHeader(
            preferenceModule.getString("brirario.eldlogapi.config.CURRENT_EMAIL"),
            preferenceModule.getString("brirario.eldlogapi.config.CURRENT_TIMEZONE_ID"),
            preferenceModule.getString("brirario.eldlogapi.config.CURRENT_TOKEN")
        )
    }
}
