/*
 * Binds the activity's version TextView to its view id and clears that field on unbind. The
 * one-argument constructor uses the window's decor view as the root to search, and calling unbind
 * a second time throws IllegalStateException.
 */
package com.brirario.my20.features.splash;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirario.my20.R;

public class InitialActivity_ViewBinding implements Unbinder {
  private InitialActivity target;

  @UiThread
  public InitialActivity_ViewBinding(InitialActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InitialActivity_ViewBinding(InitialActivity target, View source) {
    this.target = target;

    // Fails with an exception naming the field if the layout has no view with this id or it is not
    // a TextView.
    target.textVersion = Utils.findRequiredViewAsType(source, R.id.textVersion, "field 'textVersion'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InitialActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textVersion = null;
  }
}
