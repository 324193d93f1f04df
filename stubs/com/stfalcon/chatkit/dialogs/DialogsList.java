// Stand-in for ChatKit 0.3.x DialogsList (com.stfalcon.chatkit.dialogs): a vertical RecyclerView for a DialogsListAdapter.
package com.stfalcon.chatkit.dialogs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.stfalcon.chatkit.commons.models.IDialog;

public class DialogsList extends RecyclerView {
    public DialogsList(Context context) { super(context); }
    public DialogsList(Context context, AttributeSet attrs) { super(context, attrs); }
    public DialogsList(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    /**
     * ChatKit's version also hands the adapter the list's style attributes; this one only sets the
     * layout manager.
     */
    public <DIALOG extends IDialog> void setAdapter(DialogsListAdapter<DIALOG> adapter) {
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        super.setAdapter(adapter);
    }
}
