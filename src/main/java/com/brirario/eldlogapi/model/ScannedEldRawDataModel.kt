/*
 * Holds the read-only list of found strings from an ELD scan.
 */
package com.brirario.eldlogapi.model

class ScannedEldRawDataModel(
    val found: List<String>
)
