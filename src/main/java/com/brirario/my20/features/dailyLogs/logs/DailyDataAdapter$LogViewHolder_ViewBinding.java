/*
 * Connects a LogViewHolder to its row layout by finding its six views by id and storing them in
 * the holder's fields. Unbind releases all six and can run only once per binding.
 */
package com.brirario.my20.features.dailyLogs.logs;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirario.my20.R;

public class DailyDataAdapter$LogViewHolder_ViewBinding implements Unbinder {
  private DailyDataAdapter.LogViewHolder target;

  @UiThread
  public DailyDataAdapter$LogViewHolder_ViewBinding(DailyDataAdapter.LogViewHolder target,
      View source) {
    this.target = target;

    // The status indicator and timeline connector are bound as plain Views, because the adapter
    // only changes their background and visibility. The four text fields are cast to TextView.
    target.statusIndicator = Utils.findRequiredView(source, R.id.statusIndicator, "field 'statusIndicator'");
    target.textTime = Utils.findRequiredViewAsType(source, R.id.textTime, "field 'textTime'", TextView.class);
    target.textLocation = Utils.findRequiredViewAsType(source, R.id.textLocation, "field 'textLocation'", TextView.class);
    target.textLogStatus = Utils.findRequiredViewAsType(source, R.id.textLogStatus, "field 'textLogStatus'", TextView.class);
    target.textLogDuration = Utils.findRequiredViewAsType(source, R.id.textLogDuration, "field 'textLogDuration'", TextView.class);
    target.timelineConnector = Utils.findRequiredView(source, R.id.timelineConnector, "field 'timelineConnector'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DailyDataAdapter.LogViewHolder target = this.target;
    // The target is cleared before its fields, so a repeated call fails this check instead of
    // touching a released holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusIndicator = null;
    target.textTime = null;
    target.textLocation = null;
    target.textLogStatus = null;
    target.textLogDuration = null;
    target.timelineConnector = null;
  }
}
