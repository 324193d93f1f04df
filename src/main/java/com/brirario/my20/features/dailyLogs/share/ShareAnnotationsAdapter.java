/*
 * Shows a list of annotations as numbered rows. setItems swaps in the list and redraws,
 * onCreateViewHolder inflates one row layout per holder, and onBindViewHolder hands each
 * annotation with its 1-based number to the holder. The holder formats the duration, start hour,
 * note and location into its text views.
 */
package com.brirario.my20.features.dailyLogs.share;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirario.eldlogapi.model.Annotation;
import com.brirario.my20.R;
import com.brirario.my20.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Period;

public class ShareAnnotationsAdapter extends RecyclerView.Adapter<ShareAnnotationsAdapter.ShareAnnotationViewHolder> {

    /**
     * Starts empty, so getItemCount returns zero before setItems is called. setItems stores the
     * caller's list itself, not a copy, and a null list is not handled, so getItemCount would
     * throw.
     */
    private List<Annotation> items = new ArrayList<>();

    public void setItems(List<Annotation> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ShareAnnotationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_item_share_annotation, parent, false);
        return new ShareAnnotationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ShareAnnotationViewHolder holder, int position) {
        // Row numbers are 1-based: position 0 is shown as "1.".
        holder.bind(items.get(position), position + 1);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ShareAnnotationViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.textIndex)
        TextView textIndex;
        @BindView(R.id.textStart)
        TextView textStart;
        @BindView(R.id.textDuration)
        TextView textDuration;
        @BindView(R.id.textLocation)
        TextView textLocation;
        @BindView(R.id.textNotes)
        TextView textNotes;

        ShareAnnotationViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(Annotation annotations, int index) {
            // The duration is read as milliseconds. Joda's Period built from a millisecond length
            // fills only time fields, so hours are not wrapped into days, and the format drops
            // seconds: 5,400,000 ms gives 1 hour 30 minutes, shown as "01hr 30min".
            Period period = new Period(annotations.getDuration());
            this.textDuration.setText(String.format(Locale.getDefault(), "%02dhr %02dmin", period.getHours(), period.getMinutes()));
            this.textNotes.setText(annotations.getNote());
            this.textIndex.setText(String.format(Locale.getDefault(), "%d.", index));
            this.textStart.setText(DateUtils.LOG_HOUR_PATTERN.print(new DateTime(annotations.getFromTimestamp())));
            this.textLocation.setText(annotations.getLocation());
        }
    }
}
