/*
 * A RecyclerView adapter for the restart-cycle list. It holds the one Cycle passed to its
 * constructor and shows that cycle's weekly off-duty hours through a formatted string resource. A
 * click on a row goes straight to the listener with the row's adapter position, which the activity
 * turns back into a Cycle through getChild.
 */
package com.brirario.my20.features.settings.restartmenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirario.my20.R;
import com.brirario.timeclockgraphapi.model.Cycle;

import java.util.ArrayList;
import java.util.List;

public class RestartRuleAdapter extends RecyclerView.Adapter<RestartRuleAdapter.RestartRuleViewHolder> {

    /**
     * Only the constructor adds to this list, so it holds one element and getItemCount returns 1.
     */
    private List<Cycle> cyclesItems = new ArrayList<>();
    private RestartRuleAdapterListener listener;
    /**
     * Used by bind to format the row text from string resources.
     */
    private Context context;

    public interface  RestartRuleAdapterListener{
        void onLogCycleClicked(View v,int position);
    }

    class RestartRuleViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.itemText)
        TextView itemText;
        private RestartRuleAdapterListener mListener;

        RestartRuleViewHolder(View itemView, RestartRuleAdapterListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mListener = listener;
            // The position is read when the click happens, so it reflects where the holder
            // currently sits in the adapter.
            itemView.setOnClickListener(v -> mListener.onLogCycleClicked(v, getAdapterPosition()));
        }

        @SuppressLint({"SetTextI18n", "StringFormatMatches"})
        void bind(Cycle currentCycle) {
            // The hours fill the format argument of the adapter string, for example 34 for a
            // 34-hour cycle.
            itemText.setText(context.getString(R.string.settings_activity_restart_menu_adapter, currentCycle.getRules().getWeeklyOffDutyHours()));
        }
    }

    RestartRuleAdapter(RestartRuleAdapterListener listener, Context context, Cycle currentCycle) {
        this.listener = listener;
        this.context = context;
        cyclesItems.add(currentCycle);
    }

    @Override
    public RestartRuleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_item_simple_text, parent, false);
        // All holders share the adapter's single listener.
        return new RestartRuleViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(RestartRuleViewHolder holder, int position) {
        holder.bind(cyclesItems.get(position));
    }

    @Override
    public int getItemCount() {
        return cyclesItems.size();
    }

    /**
     * Valid positions run from 0 to getItemCount() - 1, so with one cycle only 0 is valid.
     */
    public Cycle getChild(int position) {
        return cyclesItems.get(position);
    }
}
