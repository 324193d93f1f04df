/*
 * Shows one checklist row per Defect in the list it is given, each with a checkbox that reflects
 * the defect's active flag. The adapter keeps the caller's list reference, so toggling a row
 * changes the same Defect objects the activity passed in, which may be entries of the inspection
 * report. A row tap flips the checkbox, writes the new state to the defect, and only then notifies
 * the listener.
 */
package com.brirario.my20.features.vehicleTrailerDefect.defectList;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirario.eldlogapi.model.DVIR.Defect;
import com.brirario.my20.R;

import java.util.List;
import java.util.Locale;

public class DefectAdapter extends RecyclerView.Adapter<DefectAdapter.DefectViewHolder> {

    /**
     * The caller's list itself; getChild and the click handler both return or change its entries.
     */
    private List<Defect> defectList;
    private DefectAdapterListener listener;

    DefectAdapter(DefectAdapterListener listener, Context context, List<Defect> defectList) {
        this.defectList = defectList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public DefectViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_item_check_text, viewGroup, false);
        return new DefectViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull DefectViewHolder defectViewHolder, int i) {
        defectViewHolder.bind(defectList.get(i));
    }

    @Override
    public int getItemCount() {
        if (defectList != null) {
            return defectList.size();
        }
        return 0;
    }

    public interface DefectAdapterListener {
        void onLogCycleClicked(View view, int position);

    }

    class DefectViewHolder extends ViewHolder implements OnClickListener {
        @BindView(R.id.itemText)
        TextView itemText;
        @BindView(R.id.itemCheck)
        AppCompatCheckBox itemCheck;

        private DefectAdapterListener mListener;

        DefectViewHolder(View view, DefectAdapterListener listener) {
            super(view);
            ButterKnife.bind(this, view);
            mListener = listener;
            view.setOnClickListener(this);
        }

        @SuppressLint("SetTextI18n")
        void bind(Defect defect) {

            itemCheck.setChecked(defect.isActive());
            // The checkbox ignores touches on its own, so the row's click handler is the only
            // place the checked state changes.
            itemCheck.setClickable(false);
            // Spanish is chosen from the default locale's language; every other language shows the
            // plain name.
            if (Locale.getDefault().getLanguage().equalsIgnoreCase("es")) {
                itemText.setText(defect.getSpanishName());
            } else {
                itemText.setText(defect.getName());
            }
        }

        @Override
        public void onClick(View v) {
            // The flag is written before the listener runs, so both the listener and the
            // activity's prune on close see the new state.
            itemCheck.setChecked(!itemCheck.isChecked());
            defectList.get(getAdapterPosition()).setActive(itemCheck.isChecked());
            listener.onLogCycleClicked(v, getAdapterPosition());
        }
    }

    /**
     * Returns the list entry itself, so the activity adds this same object to the report's defect
     * list.
     */
    public Defect getChild(int position) {
        return defectList.get(position);
    }
}
