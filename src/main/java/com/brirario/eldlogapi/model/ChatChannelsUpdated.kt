/*
 * Value object that holds a single DateTime for a channel update.
 */
package com.brirario.eldlogapi.model

import org.joda.time.DateTime

data class ChatChannelsUpdated(val time: DateTime)
