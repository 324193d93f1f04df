/*
 * Chat input that swaps between its send button and an outside voice record button, depending on
 * whether any text is typed. Each text change runs into updateSendMessageButtonType, which tells
 * the InputListener only when the mode flips.
 */
package com.brirario.my20.features.messages

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.stfalcon.chatkit.messages.MessageInput

class CustomMessageInputComponent: MessageInput{

    constructor(context: Context): super(context) {
        messageSendButton.isEnabled = true
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    var listener: InputListener? = null
    /**
     * True while voice mode is offered; it starts true, so a first check on empty text sends no
     * callback.
     */
    private var isSendButtonVoice = true

    /**
     * Called to notify that editable text has been changed.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        super.onTextChanged(s, start, count, after)
        updateSendMessageButtonType()
    }

    /**
     * Typing "a" into an empty field shows send and calls hideVoiceRecordButton once; more letters
     * call nothing; clearing the field reverses it.
     */
    fun updateSendMessageButtonType(){
        if(messageInput.text.toString().isEmpty()){
            if(!isSendButtonVoice){
                messageSendButton.visibility = View.INVISIBLE
                listener?.showVoiceRecordButton()
            }
            isSendButtonVoice = true
        }else{
            if(isSendButtonVoice){
                messageSendButton.visibility = View.VISIBLE
                isSendButtonVoice = false
                listener?.hideVoiceRecordButton()
            }
        }
        messageSendButton.isEnabled = true
    }

    interface InputListener{
        fun showVoiceRecordButton()
        fun hideVoiceRecordButton()
    }
}
