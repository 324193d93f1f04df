/*
 * Shows each ExceptionView as a row with a label and a switch, with alternating background
 * colours. Each holder forwards clicks, with the row's adapter position, to a listener that is
 * shared by all rows. The activity turns that position back into an item through getChild. The
 * list is kept by reference, so changes made elsewhere to its items show up after
 * notifyDataSetChanged.
 */
package com.brirario.my20.features.home.time.exceptions;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirario.eldlogapi.model.ExemptionType;
import com.brirario.my20.R;
import com.brirario.my20.models.settings.ExceptionView;

import java.util.List;

public class ExceptionsAdapter extends RecyclerView.Adapter<ExceptionsAdapter.ExceptionViewHolder> {

    /**
     * One listener passed to every holder this adapter creates.
     */
    private ExceptionsAdapterListener listener;
    private List<ExceptionView> exceptionViews;

    ExceptionsAdapter(ExceptionsAdapterListener listener, List<ExceptionView> exceptionViews) {
        this.listener = listener;
        this.exceptionViews = exceptionViews;
    }

    @NonNull
    @Override
    public ExceptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_item_text_with_switch, parent, false);
        return new ExceptionViewHolder(v, this.listener);
    }

    @Override
    public void onBindViewHolder(@NonNull ExceptionViewHolder holder, int position) {
        // Even positions (0, 2, 4…) get baltic_sea and odd ones get charcoal. Both branches set a
        // colour because recycled row views keep their previous background.
        if (position % 2 == 0) {
            holder.itemView.setBackgroundResource(R.color.baltic_sea);
        } else {
            holder.itemView.setBackgroundResource(R.color.charcoal);
        }
        holder.bind(this.exceptionViews.get(position));
    }

    @Override
    public int getItemCount() {
        return exceptionViews.size();
    }

    /**
     * A negative position becomes 0, so -1 returns the first item; positions past the end still
     * throw from List.get.
     */
    public ExceptionView getChild(int groupPosition) {
        if (groupPosition < 0) {
            groupPosition = 0;
        }
        return this.exceptionViews.get(groupPosition);
    }


    class ExceptionViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.itemText)
        TextView itemText;
        @BindView(R.id.itemSwitch)
        Switch itemSwitch;

        private ExceptionsAdapterListener mListener;

        ExceptionViewHolder(View itemView, ExceptionsAdapterListener listener) {
            super(itemView);

            // Fields are bound once per holder; later bind calls reuse the same views.
            ButterKnife.bind(this, itemView);
            mListener = listener;

            // getAdapterPosition is read at click time, so a recycled holder reports the row it
            // currently shows.
            itemView.setOnClickListener(v -> mListener.onExemptionClicked(v, getAdapterPosition()));

        }

        @SuppressLint("SetTextI18n")
        void bind(ExceptionView exceptionView) {
            // Picks the label by exemption type; a type with no branch keeps whatever text the
            // recycled view last had.
            if (exceptionView.getExemptionType() == ExemptionType.OIL_FIELD) {
                itemText.setText(R.string.oil_field);
            } else if (exceptionView.getExemptionType() == ExemptionType.ADVERSE_WEATHER) {
                itemText.setText(R.string.adverse_weather);
            } else if (exceptionView.getExemptionType() == ExemptionType.PERSONAL_CONVEYANCE) {
                itemText.setText(R.string.personal_conveyance);
            } else if (exceptionView.getExemptionType() == ExemptionType.YARD_MOVES) {
                itemText.setText(R.string.yard_moves);
            } else if (exceptionView.getExemptionType() == ExemptionType.AGRICULTURE) {
                itemText.setText(R.string.agriculture);
            } else if (exceptionView.getExemptionType() == ExemptionType.OIL_FIELD) {
                itemText.setText(R.string.oil_field);
            } else if (exceptionView.getExemptionType() == ExemptionType.SHORT_HAUL) {
                itemText.setText(R.string.short_haul);
            } else if (exceptionView.getExemptionType() == ExemptionType.SHORT_HAUL_CONCRETE) {
                itemText.setText(R.string.short_haul_concrete);
            } else if (exceptionView.getExemptionType() == ExemptionType.SHORT_HAUL_2_HRS) {
                itemText.setText(R.string.short_haul_16hr);
            } else if (exceptionView.getExemptionType() == ExemptionType.OVERWEIGHT) {
                itemText.setText(R.string.overweight);
            } else if (exceptionView.getExemptionType() == ExemptionType.WATER_WELL_DRILLING) {
                itemText.setText(R.string.water_well_drilling);
            } else if (exceptionView.getExemptionType() == ExemptionType.CONSTRUCTION_MATERIALS) {
                itemText.setText(R.string.construction_materials);
            }
            // The switch does not toggle on its own, so its state changes only through bind. It is
            // checked when the item is active and enabled when isEnable is true.
            itemSwitch.setClickable(false);
            itemSwitch.setChecked(exceptionView.isActive());
            itemSwitch.setEnabled(exceptionView.isEnable());
        }
    }

    /**
     * Receives the tapped row view and its adapter position, which can be negative while the row
     * has no position.
     */
    public interface ExceptionsAdapterListener {
        void onExemptionClicked(View view, int position);
    }
}
