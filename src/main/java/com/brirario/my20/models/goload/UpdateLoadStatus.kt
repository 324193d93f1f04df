/*
 * Data holder pairing a load status string with an optional image id.
 */
package com.brirario.my20.models.goload

data class UpdateLoadStatus(val imageId: Int?, val status: String) {
}
