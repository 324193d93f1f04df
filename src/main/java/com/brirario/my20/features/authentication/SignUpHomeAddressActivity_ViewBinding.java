/*
 * Assigns each view of the home address layout to its field on SignUpHomeAddressActivity through
 * ButterKnife lookups, and unbind sets those fields back to null. The target reference doubles as
 * the cleared flag: unbind nulls it, so a second call throws IllegalStateException.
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

public class SignUpHomeAddressActivity_ViewBinding implements Unbinder {
  private SignUpHomeAddressActivity target;

  @UiThread
  public SignUpHomeAddressActivity_ViewBinding(SignUpHomeAddressActivity target) {
    // Uses the window's decor view as the lookup root, which holds the views only once
    // setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignUpHomeAddressActivity_ViewBinding(SignUpHomeAddressActivity target, View source) {
    this.target = target;

    // Throws if an id is absent or its view has another type, naming the field from the quoted
    // string.
    target.editTerminalAddress = Utils.findRequiredViewAsType(source, R.id.editTerminalAddress, "field 'editTerminalAddress'", EditText.class);
    target.editCity = Utils.findRequiredViewAsType(source, R.id.editCity, "field 'editCity'", EditText.class);
    target.editState = Utils.findRequiredViewAsType(source, R.id.editState, "field 'editState'", EditText.class);
    target.editZipCode = Utils.findRequiredViewAsType(source, R.id.editZipCode, "field 'editZipCode'", EditText.class);
    target.spinnerTimeZone = Utils.findRequiredViewAsType(source, R.id.spinnerTimeZone, "field 'spinnerTimeZone'", Spinner.class);
    target.buttonContinue = Utils.findRequiredViewAsType(source, R.id.buttonContinue, "field 'buttonContinue'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignUpHomeAddressActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields removes the activity's references to the bound views.
    target.editTerminalAddress = null;
    target.editCity = null;
    target.editState = null;
    target.editZipCode = null;
    target.spinnerTimeZone = null;
    target.buttonContinue = null;
  }
}
