/*
 * Holds one entry's title, counts and download-or-upload direction.
 */
package com.brirario.my20.features.pendingdata

data class PendingDataItem(val title: String, val totalObjects: Int, val leftObjects: Int, val isDownload: Boolean)
