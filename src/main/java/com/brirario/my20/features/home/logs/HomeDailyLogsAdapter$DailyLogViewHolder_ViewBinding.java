/*
 * Wires the daily-log row layout into a DailyLogViewHolder's fields, and clears them again. The
 * constructor looks up each id in the source view and casts it to the field's type; unbind nulls
 * the same fields and can run only once. ButterKnife.bind in the holder's constructor creates this
 * binding, so each field is set before bind runs.
 */
package com.brirario.my20.features.home.logs;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.refactor.library.SmoothCheckBox;

import com.brirario.my20.R;

/**
 * Each field bound in the constructor has a matching null assignment in unbind; a field added to
 * one should be added to the other.
 */
public class HomeDailyLogsAdapter$DailyLogViewHolder_ViewBinding implements Unbinder {
  private HomeDailyLogsAdapter.DailyLogViewHolder target;

  @UiThread
  public HomeDailyLogsAdapter$DailyLogViewHolder_ViewBinding(HomeDailyLogsAdapter.DailyLogViewHolder target,
      View source) {
    // Kept so unbind can reach the same holder; it also marks whether unbind has already run.
    this.target = target;

    // The description string names the field in the error raised when a required view is missing
    // from the layout.
    target.textLogDate = Utils.findRequiredViewAsType(source, R.id.textLogDate, "field 'textLogDate'", TextView.class);
    target.textDutyTime = Utils.findRequiredViewAsType(source, R.id.textDutyTime, "field 'textDutyTime'", TextView.class);
    target.textDriveTime = Utils.findRequiredViewAsType(source, R.id.textDriveTime, "field 'textDriveTime'", TextView.class);
    target.textSleepTime = Utils.findRequiredViewAsType(source, R.id.textSleepTime, "field 'textSleepTime'", TextView.class);
    // Untyped lookup, because these fields are declared as plain View.
    target.radioButtonArea = Utils.findRequiredView(source, R.id.radioButtonArea, "field 'radioButtonArea'");
    target.textOffTime = Utils.findRequiredViewAsType(source, R.id.textOffTime, "field 'textOffTime'", TextView.class);
    target.textCycleTime = Utils.findRequiredViewAsType(source, R.id.textCycleTime, "field 'textCycleTime'", TextView.class);
    target.dayRecap = Utils.findRequiredView(source, R.id.dayRecap, "field 'dayRecap'");
    target.dailyLogCheckBox = Utils.findRequiredViewAsType(source, R.id.dailyLogCheckBox, "field 'dailyLogCheckBox'", SmoothCheckBox.class);
    target.cycleRestartBanner = Utils.findRequiredViewAsType(source, R.id.cycleRestartBanner, "field 'cycleRestartBanner'", LinearLayout.class);
    // The field textCycleRestartTime is bound from the id cycleRestartTime; the names differ.
    target.textCycleRestartTime = Utils.findRequiredViewAsType(source, R.id.cycleRestartTime, "field 'textCycleRestartTime'", TextView.class);
    target.imageAlert = Utils.findRequiredViewAsType(source, R.id.imageAlert, "field 'imageAlert'", ImageView.class);
    target.cycleRestartText = Utils.findRequiredViewAsType(source, R.id.cycleRestartText, "field 'cycleRestartText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeDailyLogsAdapter.DailyLogViewHolder target = this.target;
    // A second unbind finds target null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding no longer points at the holder.
    this.target = null;

    target.textLogDate = null;
    target.textDutyTime = null;
    target.textDriveTime = null;
    target.textSleepTime = null;
    target.radioButtonArea = null;
    target.textOffTime = null;
    target.textCycleTime = null;
    target.dayRecap = null;
    target.dailyLogCheckBox = null;
    target.cycleRestartBanner = null;
    target.textCycleRestartTime = null;
    target.imageAlert = null;
    target.cycleRestartText = null;
  }
}
