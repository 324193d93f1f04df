package com.brirario.eldlogapi.eldconnection

import java.util.Dictionary

class MalfunctionReport {
    /**
     * Both fields stay null until set. The vin starts empty rather than null.
     */
    var mil: String? = null
    var dtcs: Dictionary<String, DiagnosticTroubleCodes>? = null
    var vin = ""
}
