/*
 * Wires the home logs fragment's layout into its fields and clears them again. The constructor
 * finds each required view by id and casts it to the field's type, and unbind nulls the same
 * fields and can run only once. Together the fields cover the driver and ELD status areas, the
 * sign popup, the graph, the daily-log list, the progress and empty views and the DVIR button.
 */
package com.brirario.my20.features.home.logs;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirario.my20.android2.R;
import com.brirario.my20.common.views.EmptyContentView;
import com.brirario.timesheetgraphapi.GraphGrid;

/**
 * Each field bound in the constructor has a matching null assignment in unbind; a field added to
 * one should be added to the other.
 */
public class HomeLogsFragment_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can reach the same fragment; it also marks whether unbind has already run.
   */
  private HomeLogsFragment target;

  @UiThread
  public HomeLogsFragment_ViewBinding(HomeLogsFragment target, View source) {
    this.target = target;

    // swipeScrollView and graphGrid resolve ids from com.brirario.my20.android2.R, the rest from
    // com.brirario.my20.R, so the layout must contain ids from both.
    target.swipeScrollView = Utils.findRequiredViewAsType(source, R.id.swipeScrollView, "field 'swipeScrollView'", SwipeRefreshLayout.class);
    // Untyped lookups are used for fields declared as plain View.
    target.layoutDriverStatus = Utils.findRequiredView(source, com.brirario.my20.R.id.layoutDriverStatus, "field 'layoutDriverStatus'");
    target.viewDriverStatusIndicator = Utils.findRequiredView(source, com.brirario.my20.R.id.viewDriverStatusIndicator, "field 'viewDriverStatusIndicator'");
    target.textDriverStatus = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.textDriverStatus, "field 'textDriverStatus'", TextView.class);
    target.layoutELDStatus = Utils.findRequiredView(source, com.brirario.my20.R.id.layoutELDStatus, "field 'layoutELDStatus'");
    target.textELDStatus = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.textELDStatus, "field 'textELDStatus'", TextView.class);
    // The field signPopupHeader is bound from the id signPopup; the names differ.
    target.signPopupHeader = Utils.findRequiredView(source, com.brirario.my20.R.id.signPopup, "field 'signPopupHeader'");
    target.signPopupCloseBtn = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.signPopupCloseBtn, "field 'signPopupCloseBtn'", ImageView.class);
    target.signPopupSelectedNumber = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.signPopupSelectedNumber, "field 'signPopupSelectedNumber'", TextView.class);
    target.signPopupSignBtn = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.signPopupSignBtn, "field 'signPopupSignBtn'", TextView.class);
    target.header = Utils.findRequiredView(source, com.brirario.my20.R.id.header, "field 'header'");
    target.layoutChart = Utils.findRequiredView(source, com.brirario.my20.R.id.layoutChart, "field 'layoutChart'");
    target.textTimeZone = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.textTimeZone, "field 'textTimeZone'", TextView.class);
    // The field graphGrid is bound from the id chart.
    target.graphGrid = Utils.findRequiredViewAsType(source, R.id.chart, "field 'graphGrid'", GraphGrid.class);
    target.recyclerDailyLogs = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.recyclerDailyLogs, "field 'recyclerDailyLogs'", RecyclerView.class);
    target.viewProgress = Utils.findRequiredView(source, com.brirario.my20.R.id.viewProgress, "field 'viewProgress'");
    target.dvirButton = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.dvirButton, "field 'dvirButton'", Button.class);
    // The field emptyContentView is bound from the id empty_log_view.
    target.emptyContentView = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.empty_log_view, "field 'emptyContentView'", EmptyContentView.class);
    target.text7DaysTitle = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.text7DaysTitle, "field 'text7DaysTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeLogsFragment target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding no longer points at the fragment.
    this.target = null;

    // Every bound field is nulled, so the fragment keeps no view references after unbind.
    target.swipeScrollView = null;
    target.layoutDriverStatus = null;
    target.viewDriverStatusIndicator = null;
    target.textDriverStatus = null;
    target.layoutELDStatus = null;
    target.textELDStatus = null;
    target.signPopupHeader = null;
    target.signPopupCloseBtn = null;
    target.signPopupSelectedNumber = null;
    target.signPopupSignBtn = null;
    target.header = null;
    target.layoutChart = null;
    target.textTimeZone = null;
    target.graphGrid = null;
    target.recyclerDailyLogs = null;
    target.viewProgress = null;
    target.dvirButton = null;
    target.emptyContentView = null;
    target.text7DaysTitle = null;
  }
}
