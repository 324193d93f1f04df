/*
 * Connects the fragment's annotated fields to views in an inflated layout and clears them again.
 * The constructor looks up each id in the source view and assigns it to the matching field;
 * findRequiredView and findRequiredViewAsType fail with the quoted field description when a view
 * is absent or of the wrong type. unbind nulls every field and the stored target, so the fragment
 * keeps no references to the old views.
 */
package com.brirario.my20.features.authentication.signin.dialogs;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirario.my20.R;

public class FingerprintDialogFragment_ViewBinding implements Unbinder {
  private FingerprintDialogFragment target;

  @UiThread
  public FingerprintDialogFragment_ViewBinding(FingerprintDialogFragment target, View source) {
    // The target is kept only so that unbind can reach its fields later.
    this.target = target;

    target.backupContent = Utils.findRequiredView(source, R.id.backup_container, "field 'backupContent'");
    target.cancelButton = Utils.findRequiredViewAsType(source, R.id.cancel_button, "field 'cancelButton'", TextView.class);
    target.fingerprintContainer = Utils.findRequiredView(source, R.id.fingerprint_container, "field 'fingerprintContainer'");
    target.fingerprintEnrolledTextView = Utils.findRequiredViewAsType(source, R.id.new_fingerprint_enrolled_description, "field 'fingerprintEnrolledTextView'", TextView.class);
    target.passwordDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.password_description, "field 'passwordDescriptionTextView'", TextView.class);
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.password, "field 'passwordEditText'", EditText.class);
    target.useFingerprintFutureCheckBox = Utils.findRequiredViewAsType(source, R.id.use_fingerprint_in_future_check, "field 'useFingerprintFutureCheckBox'", CheckBox.class);
    target.dialogIcon = Utils.findRequiredViewAsType(source, R.id.fingerprint_icon, "field 'dialogIcon'", ImageView.class);
    target.statusText = Utils.findRequiredViewAsType(source, R.id.fingerprint_status, "field 'statusText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FingerprintDialogFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backupContent = null;
    target.cancelButton = null;
    target.fingerprintContainer = null;
    target.fingerprintEnrolledTextView = null;
    target.passwordDescriptionTextView = null;
    target.passwordEditText = null;
    target.useFingerprintFutureCheckBox = null;
    target.dialogIcon = null;
    target.statusText = null;
  }
}
