/*
 * Shows the home screen's daily logs in a RecyclerView and inserts a cycle-restart banner row
 * after the day the current cycle began. setLogs replaces the list and calls loadRestartBanner,
 * which rebuilds items from the recap service's current cycle start and redraws. onBindViewHolder
 * hands each item to DailyLogViewHolder.bind, which fills either the banner or the day's recap
 * texts, certification checkbox and violation icon. User actions leave through
 * HomeDailyLogsAdapterListener, and checkbox changes are also written back into the DailyLogView
 * so a row bound again shows the same state.
 */
package com.brirario.my20.features.home.logs;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.refactor.library.SmoothCheckBox;

import com.brirario.my20.R;
import com.brirario.my20.app.Session;
import com.brirario.my20.services.RecapService;
import com.brirario.timeclockgraphapi.model.Cycle;
import com.brirario.timeclockgraphapi.model.Violation;
import com.brirario.timeclockgraphapi.model.ViolationType;
import com.brirario.timesheetgraphapi.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class HomeDailyLogsAdapter extends RecyclerView.Adapter<HomeDailyLogsAdapter.DailyLogViewHolder> {

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Row label, such as "Tue 03/05"; today's row shows the today string instead.
     */
    private DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("EEE MM/dd");
    /**
     * Banner text with two spaces before the time, such as "Tue 03/05  2:30 PM".
     */
    private DateTimeFormatter dateFormatterForBanner = DateTimeFormat.forPattern("EEE MM/dd  h:mm a");
    private HomeDailyLogsAdapterListener listener;
    private List<DailyLogView> items;
    /**
     * Supplies both the current cycle start and each day's recap texts.
     */
    private RecapService recap = RecapService.Companion.getInstance();

    /**
     * The given list is kept as is; loadRestartBanner later swaps in a new list.
     */
    HomeDailyLogsAdapter(List<DailyLogView> items, HomeDailyLogsAdapterListener listener) {
        this.listener = listener;
        this.items = items;
    }

    @NonNull
    @Override
    public DailyLogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_daily_log, parent, false);
        return new DailyLogViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull DailyLogViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    /**
     * Adds a restart row after every dated log whose day of year equals the cycle start's. When
     * the cycle started today, it also adds one after the first dated log. Example: logs Mon, Sun,
     * Sat with a restart on Sun gives Mon, Sun, banner, Sat. Banner rows have no actualDate, so
     * calling this again drops the old banners before adding new ones and they never stack.
     */
    public void loadRestartBanner() {
        final DateTime currentCycleStart = recap.getCurrentCycleStart();
        // With no current cycle start the list is left as is and only redrawn.
        if (currentCycleStart == null) {
            notifyDataSetChanged();
            return;
        }

        final var results = new ArrayList<DailyLogView>();
        // Forces a banner after the first dated row, since the list's first dated entry is then
        // treated as today.
        Boolean today = TimeUtils.isToday(currentCycleStart.getMillis());

        for (DailyLogView dailyLogView : items) {
            if (dailyLogView.getActualDate() == null) continue;
            results.add(dailyLogView);

            // Only day of year is compared, not the year, so the same calendar day in another year
            // also matches.
            if (dailyLogView.getActualDate().dayOfYear().get() == currentCycleStart.dayOfYear().get() || today) {
                DailyLogView cycleRestartDailyLog = new DailyLogView();
                cycleRestartDailyLog.setCycleRestart(Boolean.TRUE);
                cycleRestartDailyLog.setRestartTime(currentCycleStart);
                results.add(cycleRestartDailyLog);
                // Cleared so the forced banner is added only once; later rows need a real day
                // match.
                today = Boolean.FALSE;
            }

        }
        items = results;
        notifyDataSetChanged();
    }

    public void setLogs(List<DailyLogView> items) {
        // An empty list is ignored and the previous rows stay on screen.
        if (items.size() == 0) return;

        this.items = items;

        // Rebuilding here keeps the banner in step with the newly given logs.
        loadRestartBanner();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface HomeDailyLogsAdapterListener {
        void onViolationIconClicked(String violationsMessages);

        void onDailyLogClicked(String date);

        void onCheckboxSelected(String date, Boolean toBeCertified);
    }

    /**
     * Inner, not static, so rows can reach the listener, the formatters and recap.
     */
    class DailyLogViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.textLogDate)
        TextView textLogDate;
        @BindView(R.id.textDutyTime)
        TextView textDutyTime;
        @BindView(R.id.textDriveTime)
        TextView textDriveTime;
        @BindView(R.id.textSleepTime)
        TextView textSleepTime;
        @BindView(R.id.radioButtonArea)
        View radioButtonArea;
        @BindView(R.id.textOffTime)
        TextView textOffTime;
        @BindView(R.id.textCycleTime)
        TextView textCycleTime;
        @BindView(R.id.dayRecap)
        View dayRecap;

        @BindView(R.id.dailyLogCheckBox)
        SmoothCheckBox dailyLogCheckBox;

        @BindView(R.id.cycleRestartBanner)
        LinearLayout cycleRestartBanner;
        @BindView(R.id.cycleRestartTime)
        TextView textCycleRestartTime;
        @BindView(R.id.imageAlert)
        ImageView imageAlert;
        @BindView(R.id.cycleRestartText)
        TextView cycleRestartText;

        /**
         * Reset on every bind because holders are recycled between banner and day rows.
         */
        private boolean isCycleBanner = Boolean.FALSE;
        /**
         * Read by the row click listener at click time. Banner binds leave it stale, but
         * isCycleBanner then blocks the click.
         */
        private String dailyLogDate;

        DailyLogViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Set once per holder; it reads the current fields, so it follows whatever was bound
            // last.
            itemView.setOnClickListener(view -> {
                if (!isCycleBanner) {
                    listener.onDailyLogClicked(dailyLogDate);
                }
            });
        }


        /**
         * Fills the holder for one item; for a day row it also installs fresh listeners that
         * capture this item.
         */
        void bind(DailyLogView item) {
            // Tapping the surrounding area toggles an editable box, which in turn fires the
            // checked-change listener.
            radioButtonArea.setOnClickListener(view -> {
                if (dailyLogCheckBox.isEnabled()) {
                    dailyLogCheckBox.setChecked(!dailyLogCheckBox.isChecked());
                }
            });

            // Banner rows return early, leaving the checkbox listener, texts and icon as a
            // previous bind left them.
            if (item.getCycleRestart()) {
                isCycleBanner = true;
                cycleRestartBanner.setVisibility(View.VISIBLE);
                dayRecap.setVisibility(View.GONE);
                cycleRestartText.setText("Cycle Restart");
                textCycleRestartTime.setText(dateFormatterForBanner.print(item.getRestartTime()));
                return;
            }
            else {
                // Removed before setChecked so restoring state on a recycled row does not report a
                // change to the listener.
                dailyLogCheckBox.setOnCheckedChangeListener(null);
                // A certified day is shown checked and disabled, so taps on radioButtonArea no
                // longer toggle it.
                if (item.getCertified()) {
                    dailyLogCheckBox.setColorChecked(ContextCompat.getColor(dailyLogCheckBox.getContext(), R.color.crusta));
                    dailyLogCheckBox.setChecked(true);
                    dailyLogCheckBox.setEnabled(false);
                } else {
                    dailyLogCheckBox.setColorChecked(ContextCompat.getColor(dailyLogCheckBox.getContext(), R.color.sleep_status));
                    // Restores the selection the user made earlier, which was stored in the item.
                    dailyLogCheckBox.setChecked(item.getChecked());
                    dailyLogCheckBox.setEnabled(true);
                }
                dayRecap.setVisibility(View.VISIBLE);
                cycleRestartBanner.setVisibility(View.GONE);
                isCycleBanner = false;
            }
            dailyLogDate = item.getDate();
            // Installed only after the box is set, so it reports only later user changes, and
            // stores each change back into the item.
            dailyLogCheckBox.setOnCheckedChangeListener((smoothCheckBox, checked) -> {
                listener.onCheckboxSelected(dailyLogDate, checked);
                item.setChecked(checked);
            });

            // Any failure here, such as a null actualDate, blanks the date and the other texts.
            try {
                // A null actualDate throws on the next line and lands in the catch.
                final DateTime logDate = item.getActualDate();

                if (TimeUtils.isToday(logDate.toDate())) {
                    textLogDate.setText(textLogDate.getContext().getText(R.string.today));
                } else {
                    textLogDate.setText(dateFormatter.print(logDate));
                }

                RecapService.HOSInformation dailyLog = recap.getHOSRecapFor(logDate);

                textDutyTime.setText(dailyLog.getDutyTime());

                textDriveTime.setText(dailyLog.getDriveTime());

                // For AL_INTRA and CA_INTRA cycles the cycle column shows "-" instead of a value.
                if (Session.getInstance().getCycle().equals(Cycle.AL_INTRA)
                        || Session.getInstance().getCycle().equals(Cycle.CA_INTRA)) {
                    textCycleTime.setText("-");
                } else {
                    textCycleTime.setText(dailyLog.getCycleTime());
                }

                textOffTime.setText(dailyLog.getOffDutyTime());

                textSleepTime.setText(dailyLog.getSleeperTime());
            } catch (Exception e) {
                textLogDate.setText("");
                textDutyTime.setText("");
                textDriveTime.setText("");
                textCycleTime.setText("");
                textOffTime.setText("");
                textSleepTime.setText("");
            }

            // Icon state is reset first because a recycled holder may still show the last row's
            // icon and click handler.
            var violations = item.getViolations();
            imageAlert.setVisibility(View.GONE);
            imageAlert.setOnClickListener(null);
            if (violations != null) {
                // A null list hides the icon; an empty list makes it invisible but keeps its
                // space; any violation shows it.
                imageAlert.setVisibility(violations.size() > 0 ? View.VISIBLE : View.INVISIBLE);
                imageAlert.setOnClickListener((v) -> {
                    // Rules are read at click time, so they follow the session's cycle at that
                    // moment.
                    var rules = Session.getInstance().getCycle().getRules();
                    var violationMsg = new StringBuilder();
                    for (Violation violation : violations) {
                        // For the types below, XX in the readable message is replaced by a rule
                        // value; with getDailyDrivingHours returning 11, each XX becomes 11 and
                        // ".\n" follows. Other types add nothing.
                        if (violation.getViolationType().equals(ViolationType.DAILY_DRIVING_WINDOW_EXCEED)) {
                            violationMsg.append(
                                    violation.getViolationType().getReadableMsg()
                                            .replace("XX", String.valueOf(rules.getDailyDrivingHours())));
                            violationMsg.append(".\n");
                        }
                        if (violation.getViolationType().equals(ViolationType.DAILY_DUTY_WINDOW_EXCEED)) {
                            violationMsg.append(
                                    violation.getViolationType().getReadableMsg()
                                            .replace("XX", String.valueOf(rules.getDutyWindow())));
                            violationMsg.append(".\n");
                        }
                        // This type's message is used without any XX replacement.
                        if (violation.getViolationType().equals(ViolationType.CONTINUOUS_DRIVING_LIMIT_EXCEED)) {
                            violationMsg.append(
                                    violation.getViolationType().getReadableMsg());
                            violationMsg.append(".\n");
                        }
                        if (violation.getViolationType().equals(ViolationType.WEEKLY_ON_DUTY_WINDOW_EXCEED)) {
                            violationMsg.append(
                                    violation.getViolationType().getReadableMsg().replace("XX", String.valueOf(rules.getWeeklyDrivingHours())));
                            violationMsg.append(".\n");
                        }
                    }
                    // The listener is called only if at least one handled type added text.
                    if (!TextUtils.isEmpty(violationMsg.toString())) {
                        listener.onViolationIconClicked(violationMsg.toString());
                    }
                });
            }
        }
    }
}
