/*
 * Shows a day's entries as a RecyclerView list with two row kinds, chosen from each
 * DataDailyWrapper's type. Log rows have a status indicator and a timeline connector; annotation
 * rows have a date and a fixed description. The whole list is replaced through setData. Row taps
 * go to a DailyDataAdapterListener with the id stored at bind time. getItemViewType feeds
 * onCreateViewHolder, which picks the layout, and onBindViewHolder then casts the holder by the
 * same type.
 */
package com.brirario.my20.features.dailyLogs.logs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirario.eldlogapi.model.ExemptionType;
import com.brirario.eldlogapi.model.ExemptionTypeHelper;
import com.brirario.eldlogapi.model.LogState;
import com.brirario.my20.R;

import java.util.List;

public class DailyDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May be null, as the constructor allows. getItemCount then reports zero, so no row is created
     * or bound from it.
     */
    private List<DataDailyWrapper> data;
    private DailyDataAdapterListener listener;

    DailyDataAdapter(@Nullable List<DataDailyWrapper> data, DailyDataAdapterListener listener) {
        this.data = data;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Type 1 inflates the annotation layout and every other type gets the log layout.
        // Inflating with attachToRoot false leaves attaching the view to the RecyclerView.
        if (viewType == 1) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.view_item_annotation, viewGroup, false);

            return new AnnotationViewHolder(view);
        }

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_item_log, viewGroup, false);

        return new LogViewHolder(view);
    }

    public void setData(List<DataDailyWrapper> data) {
        this.data = data;
        // This full refresh makes the RecyclerView redraw every row from the new list.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        DataDailyWrapper wrapper = this.data.get(position);

        // Type 0 is bound as a log row and any other type as an annotation row.
        if (wrapper.getType() == 0) {

            // The last row hides its connector because there is no later entry to join. INVISIBLE
            // keeps the view's layout space. Recycled holders need the explicit VISIBLE in the
            // other branch.
            if (position == this.data.size() - 1) {
                ((LogViewHolder) viewHolder).timelineConnector.setVisibility(View.INVISIBLE);
            } else {
                ((LogViewHolder) viewHolder).timelineConnector.setVisibility(View.VISIBLE);
            }

            ((LogViewHolder) viewHolder).bind(wrapper);
        } else {
            // Annotation shading follows the adapter position, which counts log rows too. For
            // example, an annotation at position 4 gets loblolly and one at 5 gets white. Both
            // branches set a color, so a recycled view never keeps its old shade.
            if (position % 2 == 0) {
                viewHolder.itemView.setBackgroundResource(R.color.loblolly);
            } else {
                viewHolder.itemView.setBackgroundResource(R.color.white);
            }

            ((AnnotationViewHolder) viewHolder).bind(wrapper);
        }
    }

    @Override
    public int getItemCount() {
        return this.data == null ? 0 : this.data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return this.data.get(position).getType();
    }

    class LogViewHolder extends RecyclerView.ViewHolder {

        /**
         * Set on each bind and read by the click listener registered once in the constructor, so a
         * recycled holder reports the entry it currently shows.
         */
        String logGuid;
        Boolean isEditable;

        @BindView(R.id.textTime)
        TextView textTime;

        @BindView(R.id.textLogStatus)
        TextView textLogStatus;

        @BindView(R.id.textLocation)
        TextView textLocation;

        @BindView(R.id.textLogDuration)
        TextView textLogDuration;

        @BindView(R.id.statusIndicator)
        View statusIndicator;

        @BindView(R.id.timelineConnector)
        View timelineConnector;

        LogViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(view -> listener.onLogClicked(logGuid, isEditable));
        }

        void bind(DataDailyWrapper dailyWrapper) {
            this.logGuid = dailyWrapper.getId();
            // The image type text becomes an enum name by replacing spaces with underscores; for
            // example, "ON DUTY" becomes ON_DUTY. valueOf throws IllegalArgumentException for text
            // that matches no LogState.
            LogState status = LogState.valueOf(dailyWrapper.getImageType().replace(" ", "_"));

            // Rows are editable unless the switch below marks them as driving, engine-on or
            // engine-off.
            this.isEditable = true;

            // A missing exemption is written back to the wrapper as NONE's name, so the exemption
            // lookups below never receive null.
            if (dailyWrapper.getExceptionType() == null) dailyWrapper.setExceptionType(ExemptionType.NONE.name());

            this.textTime.setText(dailyWrapper.getDate());
            this.textLogDuration.setText(dailyWrapper.getDuration());
            this.textLocation.setText(dailyWrapper.getLocation());

            switch (status) {
                case ON_DUTY:
                    this.statusIndicator.setBackgroundResource(R.drawable.timeline_indicator_on);

                    // The helper turns the stored exemption into a key resolved with
                    // ExemptionType.valueOf. That key picks the yard-move or short-haul label for
                    // on-duty rows.
                    if (ExemptionType.valueOf(ExemptionTypeHelper.Companion.getExemptionKey(dailyWrapper.getExceptionType())) == ExemptionType.YARD_MOVES) {
                        this.textLogStatus.setText(R.string.driver_status_on_duty_ym);
                    } else if (ExemptionType.valueOf(ExemptionTypeHelper.Companion.getExemptionKey(dailyWrapper.getExceptionType())) == ExemptionType.SHORT_HAUL_EXECUTION) {
                        this.textLogStatus.setText(R.string.driver_status_on_duty_sh);
                    } else {
                        this.textLogStatus.setText(R.string.driver_status_on_duty);
                    }

                    break;
                case DRIVING:
                    this.isEditable = false;
                    this.statusIndicator.setBackgroundResource(R.drawable.timeline_indicator_driving);
                    this.textLogStatus.setText(R.string.driver_status_driving);
                    break;
                case SLEEPER:
                    this.statusIndicator.setBackgroundResource(R.drawable.timeline_indicator_sleeper);
                    this.textLogStatus.setText(R.string.driver_status_sleeper);
                    break;
                case ENGINE_OFF:
                    this.isEditable = false;
                    this.statusIndicator.setBackgroundResource(R.drawable.timeline_indicator_engine_off);
                    this.textLogStatus.setText(R.string.engine_off);
                    // Engine events clear the location and duration text that was filled in above.
                    this.textLocation.setText("");
                    this.textLogDuration.setText("");
                    break;
                case ENGINE_ON:
                    this.isEditable = false;
                    this.statusIndicator.setBackgroundResource(R.drawable.timeline_indicator_engine_on);
                    this.textLogStatus.setText(R.string.engine_on);
                    this.textLocation.setText("");
                    this.textLogDuration.setText("");
                    break;
                default:
                    // Every remaining state uses the off-duty indicator. It gets a label for
                    // personal conveyance, agriculture or well waiting exemptions, and a plain
                    // off-duty label otherwise.
                    this.statusIndicator.setBackgroundResource(R.drawable.timeline_indicator_off);

                    if (ExemptionType.valueOf(ExemptionTypeHelper.Companion.getExemptionKey(dailyWrapper.getExceptionType())) == ExemptionType.PERSONAL_CONVEYANCE) {
                        this.textLogStatus.setText(R.string.driver_status_off_duty_pc);
                    } else if (ExemptionType.valueOf(ExemptionTypeHelper.Companion.getExemptionKey(dailyWrapper.getExceptionType())) == ExemptionType.AGRICULTURE_EXECUTION) {
                        this.textLogStatus.setText(R.string.driver_status_off_duty_ag);
                    } else if (ExemptionType.valueOf(ExemptionTypeHelper.Companion.getExemptionKey(dailyWrapper.getExceptionType())) == ExemptionType.WELL_WAITING) {
                        this.textLogStatus.setText(R.string.driver_status_well_waiting);
                    } else {
                        this.textLogStatus.setText(R.string.driver_status_off_duty);
                    }

                    break;
            }
        }
    }

    class AnnotationViewHolder extends RecyclerView.ViewHolder {

        /**
         * Set on bind and read by the click listener at tap time, like the log holder's id.
         */
        String annotationId;

        @BindView(R.id.textAnnotationDate)
        TextView textAnnotationDate;

        @BindView(R.id.textAnnotationDescription)
        TextView textAnnotationDescription;

        AnnotationViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(view -> listener.onAnnotationClicked(annotationId));
        }

        void bind(DataDailyWrapper dailyWrapper) {
            this.annotationId = dailyWrapper.getId();

            this.textAnnotationDate.setText(dailyWrapper.getDate());
            // The description is always the same string resource; only the date comes from the
            // wrapper.
            this.textAnnotationDescription.setText(R.string.annotations_activity_text_user_annotation);
        }
    }

    /**
     * Receives row taps: log rows pass their id and editability, annotation rows their id.
     */
    public interface DailyDataAdapterListener {
        void onLogClicked(String logGuid, Boolean isEditable);
        void onAnnotationClicked(String annotationId);
    }
}
