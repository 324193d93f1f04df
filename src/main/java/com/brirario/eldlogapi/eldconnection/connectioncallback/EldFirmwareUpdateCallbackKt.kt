/*
 * Substrings that the firmware update callback looks for in status text.
 */
@file:JvmName("EldFirmwareUpdateCallbackKt")

package com.brirario.eldlogapi.eldconnection.connectioncallback

const val UPDATING = "Bytes Uploaded"
const val COMPLETED = "Update completed"
const val ERROR = "Error"
