/*
 * Binds the activity's optional toolbar from a view tree, which defaults to the window's decor
 * view, into the target's field. unbind() nulls that field and forgets the target, so a second
 * call throws.
 */
package com.brirario.my20.features.base;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatra.R;

public class ButterActivity_ViewBinding implements Unbinder {
  private ButterActivity target;

  @UiThread
  public ButterActivity_ViewBinding(ButterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ButterActivity_ViewBinding(ButterActivity target, View source) {
    this.target = target;

    // The view is optional, so a layout without it leaves the toolbar field null instead of
    // failing.
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ButterActivity target = this.target;
    // A second unbind fails fast, because target was cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
