package com.brirario.my20.features.dvir.vehicle;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirario.my20.R;

/**
 * Connects the report list found by id to the fragment's field.
 */
public class VehicleFragment_ViewBinding implements Unbinder {
  private VehicleFragment target;

  @UiThread
  public VehicleFragment_ViewBinding(VehicleFragment target, View source) {
    this.target = target;

    // Throws if the view is missing from the layout or has another type.
    target.recyclerDVIRs = Utils.findRequiredViewAsType(source, R.id.recyclerDVIR, "field 'recyclerDVIRs'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VehicleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerDVIRs = null;
  }
}
