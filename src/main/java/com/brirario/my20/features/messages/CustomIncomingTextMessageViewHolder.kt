/*
 * ChatKit incoming text bubble that keeps the library's binding, then hides the sender avatar and
 * rewrites the time as a 12-hour clock with marker, e.g. 14:05 shows as 02:05 PM.
 */
package com.brirario.my20.features.messages

import android.view.View

import com.brirario.my20.models.messages.Message
import com.stfalcon.chatkit.messages.MessageHolders
import com.stfalcon.chatkit.utils.DateFormatter

class CustomIncomingTextMessageViewHolder(itemView: View?, payload: Any?) : MessageHolders.IncomingTextMessageViewHolder<Message>(itemView, payload){
    override fun onBind(message: Message) {
        super.onBind(message)
        userAvatar.visibility = View.GONE
        time.text = DateFormatter.format(message.createdAt, "hh:mm a")
    }
}
