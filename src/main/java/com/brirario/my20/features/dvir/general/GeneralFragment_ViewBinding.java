/*
 * Binds the six view fields of the general page by finding each view by id under the inflated
 * layout, and nulls them all on unbind. Five lookups also check the view's type. After unbind, the
 * fragment's delayed location update sees a null field and skips it.
 */
package com.brirario.my20.features.dvir.general;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirario.my20.R;

public class GeneralFragment_ViewBinding implements Unbinder {
  private GeneralFragment target;

  @UiThread
  public GeneralFragment_ViewBinding(GeneralFragment target, View source) {
    this.target = target;

    target.textTime = Utils.findRequiredViewAsType(source, R.id.textTime, "field 'textTime'", TextView.class);
    target.textCarrier = Utils.findRequiredViewAsType(source, R.id.textCarrier, "field 'textCarrier'", TextView.class);
    target.textLocation = Utils.findRequiredViewAsType(source, R.id.textLocation, "field 'textLocation'", EditText.class);
    target.locateMeButton = Utils.findRequiredViewAsType(source, R.id.locateMeButton, "field 'locateMeButton'", Button.class);
    target.textOdometer = Utils.findRequiredViewAsType(source, R.id.textOdometer, "field 'textOdometer'", EditText.class);
    // Bound as a plain View, so this lookup fails only when the id is missing, not on a type
    // mismatch.
    target.layoutLocation = Utils.findRequiredView(source, R.id.layoutLocation, "field 'layoutLocation'");
  }

  @CallSuper
  @Override
  public void unbind() {
    GeneralFragment target = this.target;
    // Unbinding twice throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTime = null;
    target.textCarrier = null;
    target.textLocation = null;
    target.locateMeButton = null;
    target.textOdometer = null;
    target.layoutLocation = null;
  }
}
