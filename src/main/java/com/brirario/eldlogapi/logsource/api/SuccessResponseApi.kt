/*
 * Holds a message string and a success flag from the server.
 */
package com.brirario.eldlogapi.logsource.api

class SuccessResponseApi(val message: String, val success: Boolean)
