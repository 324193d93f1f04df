/*
 * Binds the view holder's name text view and its click handler to the row view passed as source,
 * and undoes both in unbind. The constructor finds the required view, stores it in vehicleName and
 * in view7f090345, and attaches a debouncing listener that calls onVehicleNameClick.
 */
package com.brirario.my20.features.home.common.vahicleselection.widget;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirario.my20.R;

public class VehicleSelectionAdapter$VehicleViewHolder_ViewBinding implements Unbinder {
  private VehicleSelectionAdapter.VehicleViewHolder target;

  private View view7f090345;

  @UiThread
  public VehicleSelectionAdapter$VehicleViewHolder_ViewBinding(
      final VehicleSelectionAdapter.VehicleViewHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.single_text, "field 'vehicleName' and method 'onVehicleNameClick'");
    target.vehicleName = Utils.castView(view, R.id.single_text, "field 'vehicleName'", TextView.class);
    view7f090345 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onVehicleNameClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VehicleSelectionAdapter.VehicleViewHolder target = this.target;
    // The first unbind nulls target, so any later call throws here instead of clearing the fields
    // a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vehicleName = null;

    // Removing the listener drops its captured reference to the holder.
    view7f090345.setOnClickListener(null);
    view7f090345 = null;
  }
}
