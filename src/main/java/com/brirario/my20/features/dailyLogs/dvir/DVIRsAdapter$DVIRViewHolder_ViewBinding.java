/*
 * Connects the seven widgets of one inspection card to the fields of a
 * DVIRsAdapter.DVIRViewHolder, and nulls them again on unbind. Every lookup is required, so the
 * card layout must contain each id with the stated view type, or the constructor throws with the
 * field name in its message. The target is held only from construction to the single allowed
 * unbind.
 */
package com.brirario.my20.features.dailyLogs.dvir;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirario.my20.R;

public class DVIRsAdapter$DVIRViewHolder_ViewBinding implements Unbinder {
  private DVIRsAdapter.DVIRViewHolder target;

  @UiThread
  public DVIRsAdapter$DVIRViewHolder_ViewBinding(DVIRsAdapter.DVIRViewHolder target, View source) {
    this.target = target;

    target.textTime = Utils.findRequiredViewAsType(source, R.id.textTime, "field 'textTime'", TextView.class);
    target.textLocation = Utils.findRequiredViewAsType(source, R.id.textLocation, "field 'textLocation'", TextView.class);
    target.textEdit = Utils.findRequiredViewAsType(source, R.id.textEdit, "field 'textEdit'", TextView.class);
    // The field textVehicleTitle is filled from the id textVehicleNumber. The names differ, but
    // this is the view that bind writes the vehicle title into.
    target.textVehicleTitle = Utils.findRequiredViewAsType(source, R.id.textVehicleNumber, "field 'textVehicleTitle'", TextView.class);
    target.textVehicleDefects = Utils.findRequiredViewAsType(source, R.id.textVehicleDefects, "field 'textVehicleDefects'", TextView.class);
    target.textNoVehicleDefects = Utils.findRequiredViewAsType(source, R.id.textNoVehicleDefects, "field 'textNoVehicleDefects'", TextView.class);
    target.recyclerTrailers = Utils.findRequiredViewAsType(source, R.id.recyclerTrailers, "field 'recyclerTrailers'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DVIRsAdapter.DVIRViewHolder target = this.target;
    // The first unbind clears target, so a repeated call fails here instead of nulling the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTime = null;
    target.textLocation = null;
    target.textEdit = null;
    target.textVehicleTitle = null;
    target.textVehicleDefects = null;
    target.textNoVehicleDefects = null;
    target.recyclerTrailers = null;
  }
}
