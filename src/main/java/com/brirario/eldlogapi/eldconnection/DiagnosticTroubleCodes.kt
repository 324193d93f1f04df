package com.brirario.eldlogapi.eldconnection

/**
 * One entry of MalfunctionReport.dtcs, read by Gson from the ELD's DTC JSON and sent back as is
 * in the master sync; the library reads none of its fields.
 */
class DiagnosticTroubleCodes
