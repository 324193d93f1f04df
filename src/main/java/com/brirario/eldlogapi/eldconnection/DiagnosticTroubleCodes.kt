package com.brirario.eldlogapi.eldconnection

/**
 * One entry of MalfunctionReport.dtcs: the details the ELD's DTC JSON gives for one code, kept by
 * Gson as they come and sent back as is in the master sync; the library reads none of them.
 */
class DiagnosticTroubleCodes : LinkedHashMap<String, Any?>()
