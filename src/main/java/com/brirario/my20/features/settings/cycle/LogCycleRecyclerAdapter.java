/*
 * Shows every `Cycle` value as a row. Rows are striped in alternating colors, and the row equal to
 * the session's cycle is highlighted. A tap passes the row's adapter position to the listener, and
 * `getChild` maps that position back to its `Cycle`. The list is fixed at construction and never
 * changes, so only the highlight moves when the session's cycle changes and the adapter is
 * notified.
 */
package com.brirario.my20.features.settings.cycle;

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
import com.brirario.my20.app.Session;
import com.brirario.timeclockgraphapi.model.Cycle;

public class LogCycleRecyclerAdapter extends RecyclerView.Adapter<LogCycleRecyclerAdapter.LogCycleViewHolder> {

    private LogCycleAdapterListener listener;
    private Cycle[] cyclesItems;

    LogCycleRecyclerAdapter(LogCycleAdapterListener listener, Context context) {
        // Rows follow the declaration order of the `Cycle` values, so a position stays tied to the
        // same cycle for the adapter's lifetime.
        this.cyclesItems = Cycle.values();
        this.listener = listener;
    }

    @Override
    public LogCycleViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_item_simple_text, parent, false);
        return new LogCycleViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(LogCycleViewHolder holder, final int position) {

        // Even positions get one color and odd positions the other, so rows 0 and 2 match and row
        // 1 differs. The color is set on every bind because recycled holders would otherwise keep
        // a stale background.
        holder.itemView.setBackgroundResource(position % 2 == 0 ? R.color.baltic_sea : R.color.charcoal);

        // The session's current cycle overrides the stripe color. After the session cycle changes,
        // the adapter must be notified or the old row stays highlighted.
        if (cyclesItems[position].equals(Session.getInstance().getCycle())) {
            holder.itemView.setBackgroundResource(R.color.crusta);
        }

        holder.bind(cyclesItems[position]);
    }

    @Override
    public int getItemCount() {
        return cyclesItems != null ? cyclesItems.length : 0;
    }

    /**
     * A position outside `0..length-1` throws `ArrayIndexOutOfBoundsException`.
     */
    public Cycle getChild(int adapterPosition) {
        return cyclesItems[adapterPosition];
    }

    public interface LogCycleAdapterListener {
        void onLogCycleClicked(View view, int adapterPosition);
    }

    class LogCycleViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.itemText)
        TextView itemText;

        private LogCycleAdapterListener mListener;

        LogCycleViewHolder(View itemView, LogCycleAdapterListener listener) {
            super(itemView);

            ButterKnife.bind(this, itemView);
            mListener = listener;

            // The position is read when the click happens, not when the row is bound, so it
            // reflects the holder's current place in the list.
            itemView.setOnClickListener(view -> mListener.onLogCycleClicked(view, getAdapterPosition()));
        }

        @SuppressLint("SetTextI18n")
        void bind(Cycle cycle) {
            itemText.setText(cycle.getDescription());
        }
    }
}
