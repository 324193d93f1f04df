/*
 * Bundles channel name, carrier id, channel type and user ids together.
 */
package com.brirario.eldlogapi.logsource.api.model

data class CreateChatChannelRequest(
    val name: String,
    val carrierId: Int,
    val channelType: String,
    val userIds: List<Int>,
)
