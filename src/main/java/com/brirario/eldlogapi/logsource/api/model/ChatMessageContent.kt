/*
 * Holds one message's content with its channel, sender, optional extra text and send time.
 */
package com.brirario.eldlogapi.logsource.api.model

import java.util.Date

class ChatMessageContent(
    val uuid: String,
    val messageType: String,
    val message: String,
    val extra: String?,
    val channelId: Int,
    val userId: Int,
    val sentAt: Date
)
