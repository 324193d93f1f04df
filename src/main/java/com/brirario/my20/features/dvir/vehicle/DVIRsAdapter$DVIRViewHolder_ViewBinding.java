/*
 * Butter Knife view binding for a vehicle card holder in DVIRsAdapter. The constructor resolves
 * the vehicle number, defect and no-defect texts, the nested trailer list and the add-defects
 * button by id, assigning each to the holder's field. It throws when a view is missing or its type
 * does not match. unbind clears all five fields and the stored target, so calling it twice throws
 * IllegalStateException.
 */
package com.brirario.my20.features.dvir.vehicle;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirario.my20.R;

public class DVIRsAdapter$DVIRViewHolder_ViewBinding implements Unbinder {
  private DVIRsAdapter.DVIRViewHolder target;

  @UiThread
  public DVIRsAdapter$DVIRViewHolder_ViewBinding(DVIRsAdapter.DVIRViewHolder target, View source) {
    this.target = target;

    // Each lookup's description string is used only in the exception message when the view cannot
    // be found or cast.
    target.textVehicleNumber = Utils.findRequiredViewAsType(source, R.id.textVehicleNumber, "field 'textVehicleNumber'", TextView.class);
    target.textVehicleDefects = Utils.findRequiredViewAsType(source, R.id.textVehicleDefects, "field 'textVehicleDefects'", TextView.class);
    target.textNoVehicleDefects = Utils.findRequiredViewAsType(source, R.id.textNoVehicleDefects, "field 'textNoVehicleDefects'", TextView.class);
    target.recyclerTrailers = Utils.findRequiredViewAsType(source, R.id.recyclerTrailers, "field 'recyclerTrailers'", RecyclerView.class);
    target.buttonAddVehicleDefects = Utils.findRequiredViewAsType(source, R.id.buttonAddVehicleDefects, "field 'buttonAddVehicleDefects'", AppCompatRadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DVIRsAdapter.DVIRViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textVehicleNumber = null;
    target.textVehicleDefects = null;
    target.textNoVehicleDefects = null;
    target.recyclerTrailers = null;
    target.buttonAddVehicleDefects = null;
  }
}
