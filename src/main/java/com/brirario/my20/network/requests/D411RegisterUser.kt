/*
 * Registration request body carrying only a source reference id.
 */
package com.brirario.my20.network.requests

data class D411RegisterUser(val sourceReferenceId: String)
