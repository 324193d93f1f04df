/*
 * Shows duty-status log entries as numbered rows with status, start hour, duration and location. A
 * row's duration needs the next entry's timestamp, so onBindViewHolder looks one item ahead. For
 * the last item it uses the last time of that log's day from LogUtils instead. Driving rows with
 * an exemption get a bracketed tag on a second status line.
 */
package com.brirario.my20.features.dailyLogs.share;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirario.eldlogapi.model.ExemptionType;
import com.brirario.eldlogapi.model.ExemptionTypeHelper;
import com.brirario.eldlogapi.model.LogState;
import com.brirario.eldlogapi.model.LogView;
import com.brirario.my20.R;
import com.brirario.my20.utils.DateUtils;
import com.brirario.my20.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

public class ShareLogsAdapter extends RecyclerView.Adapter<ShareLogsAdapter.ShareLogsViewHolder> {

    /**
     * Tags appended under the status text of driving rows with an exemption. PC is the fallback
     * for any non-NONE exemption other than the three matched explicitly.
     */
    static final String YM = "[YM]";
    static final String PC = "[PC]";
    static final String AG = "[AG]";
    static final String SH = "[SH]";

    /**
     * setItems keeps the caller's list, not a copy, and calls notifyDataSetChanged so all rows are
     * rebound.
     */
    private List<LogView> items = new ArrayList<>();

    public void setItems(List<LogView> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ShareLogsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_item_share_log, parent, false);
        return new ShareLogsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ShareLogsViewHolder holder, int position) {
        LogView currentItem = this.items.get(position);
        // Each row ends where the next item starts. With items at 08:00 and 10:30, the first row
        // spans 08:00 to 10:30. The last row ends at the time LogUtils derives from its own
        // timestamp.
        holder.bind(
                currentItem,
                position + 1,
                position == this.items.size() - 1 ?
                        LogUtils.getLastTimeOfDayFromLog(currentItem.getLog().getTimestamp())
                        :
                        this.items.get(position + 1).getLog().getTimestamp()
        );
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ShareLogsViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.textIndex)
        TextView textIndex;
        @BindView(R.id.textStatus)
        TextView textStatus;
        @BindView(R.id.textStart)
        TextView textStart;
        @BindView(R.id.textDuration)
        TextView textDuration;
        @BindView(R.id.textLocation)
        TextView textLocation;

        ShareLogsViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(LogView currentItem, int index, long nextLogTimestamp) {
            this.textIndex.setText(String.format(Locale.getDefault(), "%d.", index));
            // Every space in the view's state string becomes an underscore before the enum lookup.
            // A string matching no LogState constant makes valueOf throw IllegalArgumentException.
            this.textStatus.setText(LogState.valueOf(currentItem.getState().replace(" ", "_")).getReadableName());
            this.textStart.setText(DateUtils.LOG_HOUR_PATTERN.print(new DateTime(currentItem.getLog().getTimestamp())));
            this.textDuration.setText(LogUtils.getDuration(currentItem.getLog().getTimestamp(), nextLogTimestamp));
            this.textLocation.setText(currentItem.getLog().getLocation());

            // The tag is added only when three things hold: the log has a non-empty exemption
            // type, its key maps to an ExemptionType other than NONE, and the log's own state
            // equals DRIVING ignoring case. This check reads getLog().getState(), while the status
            // text above uses the view's getState().
            if (!TextUtils.isEmpty(currentItem.getLog().getExemptionType())) {
                if (ExemptionType.valueOf(ExemptionTypeHelper.Companion.getExemptionKey(currentItem.getLog().getExemptionType())) != ExemptionType.NONE && currentItem.getLog().getState().equalsIgnoreCase(LogState.DRIVING.name())) {
                    String newText = this.textStatus.getText().toString() + "\n";
                    // YARD_MOVES maps to [YM], AGRICULTURE_EXECUTION to [AG], SHORT_HAUL_EXECUTION
                    // to [SH], and any other type to [PC]. A driving row with a yard-move
                    // exemption shows its status, a line break, then [YM].
                    newText = newText.concat(
                            ExemptionType.valueOf(ExemptionTypeHelper.Companion.getExemptionKey(currentItem.getLog().getExemptionType())) == ExemptionType.YARD_MOVES ?
                                    YM
                                    :
                                    ExemptionType.valueOf(ExemptionTypeHelper.Companion.getExemptionKey(currentItem.getLog().getExemptionType())) == ExemptionType.AGRICULTURE_EXECUTION ?
                                            AG
                                            :
                                            ExemptionType.valueOf(ExemptionTypeHelper.Companion.getExemptionKey(currentItem.getLog().getExemptionType())) == ExemptionType.SHORT_HAUL_EXECUTION ?
                                                    SH
                                                    :
                                                    PC
                    );
                    this.textStatus.setText(newText);
                }
            }
        }
    }
}
