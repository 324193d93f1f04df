/*
 * Binds CarrierSettingsActivity's toolbar, by a com.pridatra.R id, and three text views, by
 * com.brirario.my20.R ids, taking the window's decor view as the root when no view is passed.
 * unbind clears those four fields and throws IllegalStateException on a second call.
 */
package com.brirario.my20.features.settings;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatra.R;

public class CarrierSettingsActivity_ViewBinding implements Unbinder {
  private CarrierSettingsActivity target;

  @UiThread
  public CarrierSettingsActivity_ViewBinding(CarrierSettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CarrierSettingsActivity_ViewBinding(CarrierSettingsActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.carrierName = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.carrierName, "field 'carrierName'", TextView.class);
    target.scac = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.scac, "field 'scac'", TextView.class);
    target.usdot = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.usdot, "field 'usdot'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CarrierSettingsActivity target = this.target;
    // A null target means unbind has already run for this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.carrierName = null;
    target.scac = null;
    target.usdot = null;
  }
}
