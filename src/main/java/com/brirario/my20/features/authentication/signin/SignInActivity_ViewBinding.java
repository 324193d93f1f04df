/*
 * Finds each annotated view of a SignInActivity in a root view, the window's decor view by
 * default, and stores it in the activity's fields; unbind sets them back to null. Required lookups
 * fail when the view is missing or of another type. loadingInformation uses the optional lookup
 * and may stay null. unbind clears target first, so a second call throws IllegalStateException.
 */
package com.brirario.my20.features.authentication.signin;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirario.my20.R;

public class SignInActivity_ViewBinding implements Unbinder {
  private SignInActivity target;

  @UiThread
  public SignInActivity_ViewBinding(SignInActivity target) {
    // The decor view holds the content only after setContentView, so binding must follow it, as
    // onCreate does.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignInActivity_ViewBinding(SignInActivity target, View source) {
    this.target = target;

    target.editEmail = Utils.findRequiredViewAsType(source, R.id.editEmail, "field 'editEmail'", EditText.class);
    target.editPassword = Utils.findRequiredViewAsType(source, R.id.editPassword, "field 'editPassword'", EditText.class);
    target.buttonSignIn = Utils.findRequiredViewAsType(source, R.id.buttonSignIn, "field 'buttonSignIn'", Button.class);
    target.textSignUp = Utils.findRequiredViewAsType(source, R.id.textSignUp, "field 'textSignUp'", TextView.class);
    target.textForgotPassword = Utils.findRequiredViewAsType(source, R.id.textForgotPassword, "field 'textForgotPassword'", TextView.class);
    target.textVersion = Utils.findRequiredViewAsType(source, R.id.textVersion, "field 'textVersion'", TextView.class);
    // No type is given, so the container stays a plain View.
    target.signInFormContainer = Utils.findRequiredView(source, R.id.view_sign_in_user_pass, "field 'signInFormContainer'");
    target.loadingInformation = Utils.findOptionalViewAsType(source, R.id.loadingInformationText, "field 'loadingInformation'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignInActivity target = this.target;
    // Guards against a second unbind. target is nulled before the fields so that repeat calls fail
    // fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editEmail = null;
    target.editPassword = null;
    target.buttonSignIn = null;
    target.textSignUp = null;
    target.textForgotPassword = null;
    target.textVersion = null;
    target.signInFormContainer = null;
    target.loadingInformation = null;
  }
}
