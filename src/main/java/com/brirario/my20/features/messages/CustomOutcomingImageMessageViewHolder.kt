/*
 * ChatKit outgoing image bubble that, after the library's binding, sets a status icon from the
 * message's status text and shows the time as a 12-hour clock. The status view is looked up again
 * on each bind.
 */
package com.brirario.my20.features.messages

import android.view.View
import android.widget.ImageView

import com.brirario.eldlogapi.logsource.api.model.ChatMessage
import com.brirario.my20.R
import com.brirario.my20.models.messages.Message
import com.stfalcon.chatkit.messages.MessageHolders
import com.stfalcon.chatkit.utils.DateFormatter

class CustomOutcomingImageMessageViewHolder(itemView: View?, payload: Any?) : MessageHolders.OutcomingImageMessageViewHolder<Message>(itemView, payload){
    private var statusIndicator: ImageView? = null

    override fun onBind(message: Message) {
        super.onBind(message)
        statusIndicator = itemView.findViewById(R.id.status)

        // Status is matched against each enum value's text; a value matching none of the three
        // leaves the icon as it last was.
        when(message.status){
            ChatMessage.Companion.MessageStatus.DELIVERED.text -> {
                statusIndicator?.setImageDrawable(itemView.context.getDrawable(R.drawable.ic_message_not_sent))
            }
            ChatMessage.Companion.MessageStatus.SENT.text -> {
                statusIndicator?.setImageDrawable(itemView.context.getDrawable(R.drawable.ic_message_sent))
            }
            ChatMessage.Companion.MessageStatus.READ.text -> {
                statusIndicator?.setImageDrawable(itemView.context.getDrawable(R.drawable.ic_message_read))
            }
        }
        time.text = DateFormatter.format(message.createdAt, "hh:mm a")
    }
}
