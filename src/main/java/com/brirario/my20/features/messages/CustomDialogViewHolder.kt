/*
 * ChatKit dialog list row that binds as the library does, then always hides the last message
 * sender's avatar.
 */
package com.brirario.my20.features.messages

import android.view.View

import com.brirario.my20.models.messages.Dialog
import com.stfalcon.chatkit.dialogs.DialogsListAdapter

class CustomDialogViewHolder(itemView: View) : DialogsListAdapter.DialogViewHolder<Dialog>(itemView){
    override fun onBind(dialog: Dialog){
        super.onBind(dialog)
        ivLastMessageUser.visibility = View.GONE
    }
}
