/*
 * Binds the verification input, verify button and send-again text of
 * SignUpNumberVerificationActivity to its fields, and unbind clears them. unbind is single-use: it
 * nulls the stored target first, so a repeated call finds null and throws.
 */
package com.brirario.my20.features.authentication;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirario.my20.R;

public class SignUpNumberVerificationActivity_ViewBinding implements Unbinder {
  private SignUpNumberVerificationActivity target;

  @UiThread
  public SignUpNumberVerificationActivity_ViewBinding(SignUpNumberVerificationActivity target) {
    // Looks views up from the window's decor view, so it must run after the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignUpNumberVerificationActivity_ViewBinding(SignUpNumberVerificationActivity target,
      View source) {
    this.target = target;

    // Fails with an exception naming the field if the layout lacks the id or holds a view of
    // another type.
    target.editVerification = Utils.findRequiredViewAsType(source, R.id.editVerification, "field 'editVerification'", EditText.class);
    target.buttonVerify = Utils.findRequiredViewAsType(source, R.id.buttonVerify, "field 'buttonVerify'", Button.class);
    target.textSendAgain = Utils.findRequiredViewAsType(source, R.id.textSendAgain, "field 'textSendAgain'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignUpNumberVerificationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editVerification = null;
    target.buttonVerify = null;
    target.textSendAgain = null;
  }
}
