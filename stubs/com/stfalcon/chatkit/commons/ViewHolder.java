// Stand-in for ChatKit 0.3.x ViewHolder (com.stfalcon.chatkit.commons): RecyclerView holder that binds one item.
package com.stfalcon.chatkit.commons;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ViewHolder<DATA> extends RecyclerView.ViewHolder {
    public ViewHolder(View itemView) { super(itemView); }

    public abstract void onBind(DATA data);

    /** Finds a view by the name of an id declared in stubs/res/values/ids.xml (the stand-in has no R class). */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T findByName(View root, String idName) {
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        return id == 0 ? null : (T) root.findViewById(id);
    }
}
