/*
 * Upload request holding an output comment and a from/to date range.
 */
package com.brirario.my20.network.requests

data class FMCSAUploadRequest(val outputFileComment: String,
                              val fromDate: String,
                              val toDate: String)
