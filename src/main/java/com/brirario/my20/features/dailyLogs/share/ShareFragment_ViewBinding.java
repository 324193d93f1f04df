/*
 * Connects every view of the shared daily-log page to the matching field of the fragment, and
 * later clears them. The constructor looks up each view by id in the fragment's root view in one
 * pass. Most ids come from this module's R class, while the graph chart and the web view come from
 * the com.brirario.my20.android2 R class. unbind must be called once; after it, all of the
 * fragment's bound fields are null.
 */
package com.brirario.my20.features.dailyLogs.share;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirario.my20.R;
import com.brirario.timesheetgraphapi.GraphGrid;

public class ShareFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind; null afterwards marks the bindings as cleared.
   */
  private ShareFragment target;

  /**
   * Must run on the main thread. Each lookup fails when its id is absent from source or the view
   * is not of the requested type, so the layout must contain every listed id.
   */
  @UiThread
  public ShareFragment_ViewBinding(ShareFragment target, View source) {
    this.target = target;

    // Field names and view ids match for most entries. Where they differ, as for the driver
    // license and the annotation container below, the layout must define the id named in the
    // lookup.
    target.pdfScrollView = Utils.findRequiredViewAsType(source, R.id.pdfScrollView, "field 'pdfScrollView'", NestedScrollView.class);
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'textTitle'", TextView.class);
    target.textSubTitle = Utils.findRequiredViewAsType(source, R.id.textSubTitle, "field 'textSubTitle'", TextView.class);
    target.textTimeZone = Utils.findRequiredViewAsType(source, R.id.textTimeZone, "field 'textTimeZone'", TextView.class);
    target.textDriver = Utils.findRequiredViewAsType(source, R.id.textDriver, "field 'textDriver'", TextView.class);
    // Field textDriverLicense is filled from id textDriverLicenseNumber; renaming either side
    // requires updating this lookup.
    target.textDriverLicense = Utils.findRequiredViewAsType(source, R.id.textDriverLicenseNumber, "field 'textDriverLicense'", TextView.class);
    target.textDriverIssuingState = Utils.findRequiredViewAsType(source, R.id.textDriverIssuingState, "field 'textDriverIssuingState'", TextView.class);
    target.textCarrier = Utils.findRequiredViewAsType(source, R.id.textCarrier, "field 'textCarrier'", TextView.class);
    target.textMainOffice = Utils.findRequiredViewAsType(source, R.id.textMainOffice, "field 'textMainOffice'", TextView.class);
    target.textHomeTerminal = Utils.findRequiredViewAsType(source, R.id.textHomeTerminal, "field 'textHomeTerminal'", TextView.class);
    // The chart id comes from the com.brirario.my20.android2 R class, not this module's, so the
    // layout holding this GraphGrid must use that id.
    target.graphGrid = Utils.findRequiredViewAsType(source, com.brirario.my20.android2.R.id.chart, "field 'graphGrid'", GraphGrid.class);
    target.recyclerTrips = Utils.findRequiredViewAsType(source, R.id.recyclerTrips, "field 'recyclerTrips'", RecyclerView.class);
    target.recyclerLogs = Utils.findRequiredViewAsType(source, R.id.recyclerLogs, "field 'recyclerLogs'", RecyclerView.class);
    target.recyclerAnnotations = Utils.findRequiredViewAsType(source, R.id.recyclerAnnotations, "field 'recyclerAnnotations'", RecyclerView.class);
    // The container is a LinearLayout looked up by the snake_case id annotation_container, unlike
    // the camelCase ids around it.
    target.annotationContainer = Utils.findRequiredViewAsType(source, R.id.annotation_container, "field 'annotationContainer'", LinearLayout.class);
    // Seven day slots follow, numbered 1 to 7. Each has a value view, a duty value view and a
    // label view, and all of them are required.
    target.textDay1Value = Utils.findRequiredViewAsType(source, R.id.textDay1Value, "field 'textDay1Value'", TextView.class);
    target.textDay1ValueDuty = Utils.findRequiredViewAsType(source, R.id.textDay1ValueDuty, "field 'textDay1ValueDuty'", TextView.class);
    target.textDay1Label = Utils.findRequiredViewAsType(source, R.id.textDay1Label, "field 'textDay1Label'", TextView.class);
    target.textDay2Value = Utils.findRequiredViewAsType(source, R.id.textDay2Value, "field 'textDay2Value'", TextView.class);
    target.textDay2ValueDuty = Utils.findRequiredViewAsType(source, R.id.textDay2ValueDuty, "field 'textDay2ValueDuty'", TextView.class);
    target.textDay2Label = Utils.findRequiredViewAsType(source, R.id.textDay2Label, "field 'textDay2Label'", TextView.class);
    target.textDay3Value = Utils.findRequiredViewAsType(source, R.id.textDay3Value, "field 'textDay3Value'", TextView.class);
    target.textDay3ValueDuty = Utils.findRequiredViewAsType(source, R.id.textDay3ValueDuty, "field 'textDay3ValueDuty'", TextView.class);
    target.textDay3Label = Utils.findRequiredViewAsType(source, R.id.textDay3Label, "field 'textDay3Label'", TextView.class);
    target.textDay4Value = Utils.findRequiredViewAsType(source, R.id.textDay4Value, "field 'textDay4Value'", TextView.class);
    target.textDay4ValueDuty = Utils.findRequiredViewAsType(source, R.id.textDay4ValueDuty, "field 'textDay4ValueDuty'", TextView.class);
    target.textDay4Label = Utils.findRequiredViewAsType(source, R.id.textDay4Label, "field 'textDay4Label'", TextView.class);
    target.textDay5Value = Utils.findRequiredViewAsType(source, R.id.textDay5Value, "field 'textDay5Value'", TextView.class);
    target.textDay5ValueDuty = Utils.findRequiredViewAsType(source, R.id.textDay5ValueDuty, "field 'textDay5ValueDuty'", TextView.class);
    target.textDay5Label = Utils.findRequiredViewAsType(source, R.id.textDay5Label, "field 'textDay5Label'", TextView.class);
    target.textDay6Value = Utils.findRequiredViewAsType(source, R.id.textDay6Value, "field 'textDay6Value'", TextView.class);
    target.textDay6ValueDuty = Utils.findRequiredViewAsType(source, R.id.textDay6ValueDuty, "field 'textDay6ValueDuty'", TextView.class);
    target.textDay6Label = Utils.findRequiredViewAsType(source, R.id.textDay6Label, "field 'textDay6Label'", TextView.class);
    target.textDay7Value = Utils.findRequiredViewAsType(source, R.id.textDay7Value, "field 'textDay7Value'", TextView.class);
    target.textDay7ValueDuty = Utils.findRequiredViewAsType(source, R.id.textDay7ValueDuty, "field 'textDay7ValueDuty'", TextView.class);
    target.textDay7Label = Utils.findRequiredViewAsType(source, R.id.textDay7Label, "field 'textDay7Label'", TextView.class);
    // The last-seven-days total and today's available and worked hours each come as a pair: one
    // plain view and one with the Duty suffix.
    target.textTotalHoursLast7Days = Utils.findRequiredViewAsType(source, R.id.textTotalHoursLast7Days, "field 'textTotalHoursLast7Days'", TextView.class);
    target.textTotalHoursLast7DaysDuty = Utils.findRequiredViewAsType(source, R.id.textTotalHoursLast7DaysDuty, "field 'textTotalHoursLast7DaysDuty'", TextView.class);
    target.textHoursAvailableToday = Utils.findRequiredViewAsType(source, R.id.textHoursAvailableToday, "field 'textHoursAvailableToday'", TextView.class);
    target.textHoursAvailableTodayDuty = Utils.findRequiredViewAsType(source, R.id.textHoursAvailableTodayDuty, "field 'textHoursAvailableTodayDuty'", TextView.class);
    target.textHoursWorkedToday = Utils.findRequiredViewAsType(source, R.id.textHoursWorkedToday, "field 'textHoursWorkedToday'", TextView.class);
    target.textHoursWorkedTodayDuty = Utils.findRequiredViewAsType(source, R.id.textHoursWorkedTodayDuty, "field 'textHoursWorkedTodayDuty'", TextView.class);
    target.textCommentForFMCSA = Utils.findRequiredViewAsType(source, R.id.textCommentForFMCSA, "field 'textCommentForFMCSA'", TextView.class);
    target.signatureImageView = Utils.findRequiredViewAsType(source, R.id.signatureImageView, "field 'signatureImageView'", ImageView.class);
    // Like the chart, the web view id is taken from the com.brirario.my20.android2 R class.
    target.webView = Utils.findRequiredViewAsType(source, com.brirario.my20.android2.R.id.webView, "field 'webView'", WebView.class);
  }

  /**
   * Clears every field the constructor set, in the same order, so the fragment no longer holds
   * those views through its fields.
   */
  @Override
  @CallSuper
  public void unbind() {
    ShareFragment target = this.target;
    // A repeated call finds target already null and throws IllegalStateException, so unbind is
    // one-shot per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor must also be nulled here; a field added above but
    // not here would keep its view referenced after unbind.
    target.pdfScrollView = null;
    target.textTitle = null;
    target.textSubTitle = null;
    target.textTimeZone = null;
    target.textDriver = null;
    target.textDriverLicense = null;
    target.textDriverIssuingState = null;
    target.textCarrier = null;
    target.textMainOffice = null;
    target.textHomeTerminal = null;
    target.graphGrid = null;
    target.recyclerTrips = null;
    target.recyclerLogs = null;
    target.recyclerAnnotations = null;
    target.annotationContainer = null;
    target.textDay1Value = null;
    target.textDay1ValueDuty = null;
    target.textDay1Label = null;
    target.textDay2Value = null;
    target.textDay2ValueDuty = null;
    target.textDay2Label = null;
    target.textDay3Value = null;
    target.textDay3ValueDuty = null;
    target.textDay3Label = null;
    target.textDay4Value = null;
    target.textDay4ValueDuty = null;
    target.textDay4Label = null;
    target.textDay5Value = null;
    target.textDay5ValueDuty = null;
    target.textDay5Label = null;
    target.textDay6Value = null;
    target.textDay6ValueDuty = null;
    target.textDay6Label = null;
    target.textDay7Value = null;
    target.textDay7ValueDuty = null;
    target.textDay7Label = null;
    // The totals and today's hour views are cleared after the seven day slots, mirroring the
    // constructor's order.
    target.textTotalHoursLast7Days = null;
    target.textTotalHoursLast7DaysDuty = null;
    target.textHoursAvailableToday = null;
    target.textHoursAvailableTodayDuty = null;
    target.textHoursWorkedToday = null;
    target.textHoursWorkedTodayDuty = null;
    target.textCommentForFMCSA = null;
    target.signatureImageView = null;
    // The web view is released last, matching its place as the final lookup in the constructor.
    target.webView = null;
  }
}
