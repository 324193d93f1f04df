/*
 * RecyclerView holder that binds its subclass's annotated view fields against the item view when
 * it is built.
 */
package com.brirario.my20.features.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

public class ButterViewHolder extends RecyclerView.ViewHolder {
    public ButterViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
