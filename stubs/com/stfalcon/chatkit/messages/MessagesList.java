// Stand-in for ChatKit 0.3.x MessagesList (com.stfalcon.chatkit.messages): a RecyclerView laid out bottom-up for a MessagesListAdapter.
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.stfalcon.chatkit.commons.models.IMessage;

public class MessagesList extends RecyclerView {
    public MessagesList(Context context) { super(context); }
    public MessagesList(Context context, AttributeSet attrs) { super(context, attrs); }
    public MessagesList(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    /**
     * Unlike ChatKit, no scroll listener is added, so reaching the top never requests older
     * messages.
     */
    public <MESSAGE extends IMessage> void setAdapter(MessagesListAdapter<MESSAGE> adapter) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true);
        setLayoutManager(layoutManager);
        adapter.setLayoutManager(layoutManager);
        super.setAdapter(adapter);
    }
}
