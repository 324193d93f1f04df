/*
 * Connects VehicleTrailerDefectActivity's list and toolbar fields to the views in its layout and
 * releases them again. The one-argument constructor searches the window's decor view, so the
 * content view must already be set. Each lookup fails with a message naming the field when the id
 * is absent or the view has another type.
 */
package com.brirario.my20.features.vehicleTrailerDefect;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirario.my20.R;

public class VehicleTrailerDefectActivity_ViewBinding implements Unbinder {
  private VehicleTrailerDefectActivity target;

  @UiThread
  public VehicleTrailerDefectActivity_ViewBinding(VehicleTrailerDefectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VehicleTrailerDefectActivity_ViewBinding(VehicleTrailerDefectActivity target,
      View source) {
    this.target = target;

    target.recyclerVehicleTrailerDefects = Utils.findRequiredViewAsType(source, R.id.recyclerVehicleTrailerDefects, "field 'recyclerVehicleTrailerDefects'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VehicleTrailerDefectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields means a second unbind hits the check above and throws
    // instead of running again.
    this.target = null;

    target.recyclerVehicleTrailerDefects = null;
    target.toolbar = null;
  }
}
