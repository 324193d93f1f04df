/*
 * Looks up each view of the carrier sign-up screen by id and assigns it to the matching field of a
 * SignUpCarrierActivity, then sets those fields back to null on unbind. The constructors must run
 * after the activity's content view is set. unbind may be called only once per binding; a second
 * call throws.
 */
package com.brirario.my20.features.authentication;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirario.my20.R;

public class SignUpCarrierActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null marks the binding as already cleared.
   */
  private SignUpCarrierActivity target;

  @UiThread
  public SignUpCarrierActivity_ViewBinding(SignUpCarrierActivity target) {
    // Searches the whole window from its decor view, so the layout must already be attached.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignUpCarrierActivity_ViewBinding(SignUpCarrierActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the source view or the view is not of the given
    // class; the quoted text names the field in that error.
    target.editCarrierName = Utils.findRequiredViewAsType(source, R.id.editCarrierName, "field 'editCarrierName'", EditText.class);
    target.editOfficeTerminalAddress = Utils.findRequiredViewAsType(source, R.id.editOfficeTerminalAddress, "field 'editOfficeTerminalAddress'", EditText.class);
    target.editCity = Utils.findRequiredViewAsType(source, R.id.editCity, "field 'editCity'", EditText.class);
    target.editState = Utils.findRequiredViewAsType(source, R.id.editState, "field 'editState'", EditText.class);
    target.editZipCode = Utils.findRequiredViewAsType(source, R.id.editZipCode, "field 'editZipCode'", EditText.class);
    target.spinnerTimeZone = Utils.findRequiredViewAsType(source, R.id.spinnerTimeZone, "field 'spinnerTimeZone'", Spinner.class);
    target.buttonContinue = Utils.findRequiredViewAsType(source, R.id.buttonContinue, "field 'buttonContinue'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignUpCarrierActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editCarrierName = null;
    target.editOfficeTerminalAddress = null;
    target.editCity = null;
    target.editState = null;
    target.editZipCode = null;
    target.spinnerTimeZone = null;
    target.buttonContinue = null;
  }
}
