/*
 * Fills ChangePasswordActivity's toolbar, two password fields and submit button from its layout,
 * using the window's decor view as the root when no view is passed. It throws if a view is missing
 * or of another type. unbind nulls those four fields and rejects a second call with
 * IllegalStateException.
 */
package com.brirario.my20.features.settings;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatra.R;

public class ChangePasswordActivity_ViewBinding implements Unbinder {
  private ChangePasswordActivity target;

  @UiThread
  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target, View source) {
    this.target = target;

    // The toolbar id is from com.pridatra.R; the three form views use com.brirario.my20.R ids,
    // matching the activity's @BindView annotations.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.editPassword = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.editPassword, "field 'editPassword'", EditText.class);
    target.editConfirmPassword = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.editConfirmPassword, "field 'editConfirmPassword'", EditText.class);
    target.buttonChangePassword = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.buttonChangePassword, "field 'buttonChangePassword'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.editPassword = null;
    target.editConfirmPassword = null;
    target.buttonChangePassword = null;
  }
}
