/*
 * Registration response with an id and nullable bonus point count.
 */
package com.brirario.my20.network.requests

data class D411RegisterUserResponse(val id: String, val bonusPoints: Int?)
