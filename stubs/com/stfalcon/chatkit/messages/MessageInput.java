// Stand-in for ChatKit 0.3.x MessageInput (com.stfalcon.chatkit.messages): text field with attachment and send buttons, built in code.
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class MessageInput extends LinearLayout implements View.OnClickListener, TextWatcher {
    protected EditText messageInput;
    protected ImageButton messageSendButton;
    protected ImageButton attachmentButton;
    private InputListener inputListener;
    private AttachmentsListener attachmentsListener;

    public MessageInput(Context context) { this(context, null); }
    public MessageInput(Context context, AttributeSet attrs) { this(context, attrs, 0); }
    /**
     * The attribute set reaches only LinearLayout; ChatKit's MessageInput reads its styling
     * attributes from it, which this stub never does.
     */
    public MessageInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // This button is always visible here, whereas ChatKit's MessageInput keeps it hidden
        // unless the showAttachmentButton attribute is true.
        attachmentButton = new ImageButton(context);
        attachmentButton.setImageResource(android.R.drawable.ic_menu_add);
        messageInput = new EditText(context);
        messageSendButton = new ImageButton(context);
        messageSendButton.setImageResource(android.R.drawable.ic_menu_send);
        messageSendButton.setEnabled(false);
        addView(attachmentButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(messageInput, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        addView(messageSendButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        attachmentButton.setOnClickListener(this);
        messageSendButton.setOnClickListener(this);
        messageInput.addTextChangedListener(this);
    }

    public void setInputListener(InputListener inputListener) { this.inputListener = inputListener; }
    public void setAttachmentsListener(AttachmentsListener attachmentsListener) { this.attachmentsListener = attachmentsListener; }
    public EditText getInputEditText() { return messageInput; }

    @Override
    public void onClick(View view) {
        if (view == messageSendButton) {
            if (inputListener != null && inputListener.onSubmit(messageInput.getText())) messageInput.setText("");
        } else if (view == attachmentButton && attachmentsListener != null) {
            attachmentsListener.onAddAttachments();
        }
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) { messageSendButton.setEnabled(s.length() > 0); }

    @Override public void afterTextChanged(Editable editable) { }

    public interface InputListener {
        boolean onSubmit(CharSequence input);
    }

    public interface AttachmentsListener {
        void onAddAttachments();
    }
}
