/*
 * Butter Knife view binding for a trailer row holder inside the nested trailers adapter. The
 * constructor resolves the trailer number text, the defect and no-defect texts and the add-defects
 * button from the row view, throwing if any id is absent or has the wrong type. unbind nulls those
 * four fields and the target, so a repeated unbind throws IllegalStateException.
 */
package com.brirario.my20.features.dvir.vehicle;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirario.my20.R;

public class DVIRsAdapter$TrailersAdapter$TrailerViewHolder_ViewBinding implements Unbinder {
  private DVIRsAdapter.TrailersAdapter.TrailerViewHolder target;

  @UiThread
  public DVIRsAdapter$TrailersAdapter$TrailerViewHolder_ViewBinding(DVIRsAdapter.TrailersAdapter.TrailerViewHolder target,
      View source) {
    this.target = target;

    target.textVehicleNumber = Utils.findRequiredViewAsType(source, R.id.textVehicleNumber, "field 'textVehicleNumber'", TextView.class);
    target.textTrailerDefects = Utils.findRequiredViewAsType(source, R.id.textTrailerDefects, "field 'textTrailerDefects'", TextView.class);
    target.textNoTrailerDefects = Utils.findRequiredViewAsType(source, R.id.textNoTrailerDefects, "field 'textNoTrailerDefects'", TextView.class);
    target.buttonAddTrailerDefects = Utils.findRequiredViewAsType(source, R.id.buttonAddTrailerDefects, "field 'buttonAddTrailerDefects'", AppCompatRadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DVIRsAdapter.TrailersAdapter.TrailerViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textVehicleNumber = null;
    target.textTrailerDefects = null;
    target.textNoTrailerDefects = null;
    target.buttonAddTrailerDefects = null;
  }
}
