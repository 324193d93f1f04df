/*
 * Binds DailyLogFragment's view fields to views found in an inflated layout and clears them again
 * on unbind. The constructor does all lookups at once, and unbind must follow at most once.
 */
package com.brirario.my20.features.dailyLogs.logs;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirario.my20.android2.R;
import com.brirario.my20.common.views.EmptyContentView;
import com.brirario.timesheetgraphapi.GraphGrid;

public class DailyLogFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards, which is how a second unbind is
   * detected.
   */
  private DailyLogFragment target;

  @UiThread
  public DailyLogFragment_ViewBinding(DailyLogFragment target, View source) {
    this.target = target;

    // Each lookup is a required view: a missing id or a wrong view type fails at bind time, naming
    // the field in the message. The chart id comes from the android2 R class, the rest from my20's
    // R.
    target.graphGrid = Utils.findRequiredViewAsType(source, R.id.chart, "field 'graphGrid'", GraphGrid.class);
    target.containerRestart = Utils.findRequiredView(source, com.brirario.my20.R.id.dailyLogLayoutRestart, "field 'containerRestart'");
    target.restartTypeText = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.dailyLogRestartTypeText, "field 'restartTypeText'", TextView.class);
    target.recyclerLogs = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.recyclerLogs, "field 'recyclerLogs'", RecyclerView.class);
    target.viewProgress = Utils.findRequiredView(source, com.brirario.my20.R.id.viewProgress, "field 'viewProgress'");
    target.emptyContent = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.empty_log_view, "field 'emptyContent'", EmptyContentView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DailyLogFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets DailyLogFragment see graphGrid as null after unbinding, which its
    // graph methods check for.
    target.graphGrid = null;
    target.containerRestart = null;
    target.restartTypeText = null;
    target.recyclerLogs = null;
    target.viewProgress = null;
    target.emptyContent = null;
  }
}
