// Stand-in for SectionedRecyclerViewAdapter Section (io.github.luizgrp.sectionedrecyclerviewadapter): a run of rows sharing one item layout.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class Section {
    private final int itemResourceId;

    protected Section(int itemResourceId) { this.itemResourceId = itemResourceId; }

    public final int getItemResourceId() { return itemResourceId; }

    public abstract int getContentItemsTotal();
    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);
    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);
}
