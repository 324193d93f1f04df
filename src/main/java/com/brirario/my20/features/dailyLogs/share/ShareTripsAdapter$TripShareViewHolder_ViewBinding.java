/*
 * Connects a trip row's holder to its layout: the constructor looks up each of ten TextViews by id
 * through ButterKnife's Utils and stores it in the holder's field. unbind() drops the holder
 * reference and sets every one of those fields back to null. findRequiredViewAsType fails at once
 * if a view is missing or of another type, and the quoted field name is used in that error.
 */
package com.brirario.my20.features.dailyLogs.share;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirario.my20.R;

public class ShareTripsAdapter$TripShareViewHolder_ViewBinding implements Unbinder {
  private ShareTripsAdapter.TripShareViewHolder target;

  @UiThread
  public ShareTripsAdapter$TripShareViewHolder_ViewBinding(
      ShareTripsAdapter.TripShareViewHolder target, View source) {
    this.target = target;

    target.textTrip = Utils.findRequiredViewAsType(source, R.id.textTrip, "field 'textTrip'", TextView.class);
    target.textDistance = Utils.findRequiredViewAsType(source, R.id.textDistance, "field 'textDistance'", TextView.class);
    target.textCarrier = Utils.findRequiredViewAsType(source, R.id.textCarrier, "field 'textCarrier'", TextView.class);
    target.textTruckNumber = Utils.findRequiredViewAsType(source, R.id.textTruckNumber, "field 'textTruckNumber'", TextView.class);
    target.textVIN = Utils.findRequiredViewAsType(source, R.id.textVIN, "field 'textVIN'", TextView.class);
    target.textTrailers = Utils.findRequiredViewAsType(source, R.id.textTrailers, "field 'textTrailers'", TextView.class);
    target.textStartTrip = Utils.findRequiredViewAsType(source, R.id.textStartTrip, "field 'textStartTrip'", TextView.class);
    target.textEndTrip = Utils.findRequiredViewAsType(source, R.id.textEndTrip, "field 'textEndTrip'", TextView.class);
    target.textCoDriver = Utils.findRequiredViewAsType(source, R.id.textCoDriver, "field 'textCoDriver'", TextView.class);
    // The field textShippingDocs is bound to the id textShippingDocuments, so the two names
    // differ.
    target.textShippingDocs = Utils.findRequiredViewAsType(source, R.id.textShippingDocuments, "field 'textShippingDocs'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareTripsAdapter.TripShareViewHolder target = this.target;
    // A second unbind() throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clears the reference before nulling the fields, so the holder is no longer held once
    // unbinding starts.
    this.target = null;

    target.textTrip = null;
    target.textDistance = null;
    target.textCarrier = null;
    target.textTruckNumber = null;
    target.textVIN = null;
    target.textTrailers = null;
    target.textStartTrip = null;
    target.textEndTrip = null;
    target.textCoDriver = null;
    target.textShippingDocs = null;
  }
}
