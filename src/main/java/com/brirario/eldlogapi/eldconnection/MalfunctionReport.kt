/*
 * Gson target for the JSON sent to the DTC callback in onConnected.
 */
package com.brirario.eldlogapi.eldconnection

class MalfunctionReport {
    var mil: String? = null
    var dtcs: Map<String, DiagnosticTroubleCodes>? = null
    var vin = ""
}
