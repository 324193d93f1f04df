/*
 * Shows co-drivers as a list of full names and reports a tapped row's driver id to a listener.
 * Presenter results arrive through add, which swaps in the whole list and redraws. Each row holder
 * looks up the tapped item in the current list by its adapter position.
 */
package com.brirario.my20.features.dailyLogs.form.codriversearch;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.brirario.my20.R;
import com.brirario.my20.features.base.ButterViewHolder;
import com.brirario.my20.models.logs.CoDriver;

import java.util.ArrayList;
import java.util.List;

public class CoDriverSearchAdapter extends RecyclerView.Adapter<CoDriverSearchAdapter.CoDriverViewHolder> {
    private List<CoDriver> coDrivers;
    private CoDriverSearchListener listener;

    public CoDriverSearchAdapter(CoDriverSearchListener listener) {
        this.coDrivers = new ArrayList<>();
        this.listener = listener;
    }

    @Override
    public CoDriverViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.co_driver_search_item_list, parent, false);
        return new CoDriverViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final CoDriverViewHolder holder, int position) {
        CoDriver coDriver = coDrivers.get(position);
        holder.fullNameText.setText(coDriver.getFullName());
    }

    public void add(List<CoDriver> coDrivers) {
        // The passed list is kept by reference and replaces the old one. It must not be null,
        // because getItemCount reads its size.
        this.coDrivers = coDrivers;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return coDrivers.size();
    }

    interface CoDriverSearchListener {
        void onItemClicked(int driverId);
    }

    public class CoDriverViewHolder extends ButterViewHolder
            implements View.OnClickListener {
        @BindView(R.id.full_name) TextView fullNameText;

        CoDriverViewHolder(View rootView) {
            super(rootView);
            rootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION occurs when a tap lands on a row that is being removed or rebound, for
            // example just after add replaced the list. Returning early avoids a lookup at index
            // -1.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The listener gets only the id, not the CoDriver object, so the caller resolves the
            // driver itself.
            listener.onItemClicked(coDrivers.get(position).getId());
        }
    }
}
