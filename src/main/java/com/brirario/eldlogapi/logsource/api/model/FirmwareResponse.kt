/*
 * Both fields stay null unless filled reflectively, since their setters are private.
 */
package com.brirario.eldlogapi.logsource.api.model

class FirmwareResponse {
    var releaseDate: String? = null
        private set
    var approvedFirmwareVersion: String? = null
        private set
}
