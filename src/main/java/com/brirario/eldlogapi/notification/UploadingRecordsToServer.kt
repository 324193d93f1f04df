/*
 * Notification type whose finished flag defaults to false when omitted.
 */
package com.brirario.eldlogapi.notification

class UploadingRecordsToServer(val finished: Boolean = false)
