/*
 * Fills a category tile holder's image and text fields from its item view, and clears them on
 * unbind. Both views are required: a missing id or a view of another class fails the lookup with a
 * message naming the field. Once unbind has cleared the target, a second call throws
 * IllegalStateException.
 */
package com.brirario.my20.features.vehicleTrailerDefect;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirario.my20.R;

public class VehicleTrailerDefectAdapter$VehicleTrailerDefectViewHolder_ViewBinding implements Unbinder {
  private VehicleTrailerDefectAdapter.VehicleTrailerDefectViewHolder target;

  @UiThread
  public VehicleTrailerDefectAdapter$VehicleTrailerDefectViewHolder_ViewBinding(
      VehicleTrailerDefectAdapter.VehicleTrailerDefectViewHolder target, View source) {
    this.target = target;

    target.imageContent = Utils.findRequiredViewAsType(source, R.id.imageContent, "field 'imageContent'", AppCompatImageView.class);
    target.itemText = Utils.findRequiredViewAsType(source, R.id.itemText, "field 'itemText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VehicleTrailerDefectAdapter.VehicleTrailerDefectViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the holder's fields drops its references to the item's views.
    target.imageContent = null;
    target.itemText = null;
  }
}
