/*
 * Wires RestartCycleActivity's toolbar and recyclerViewCycle fields to views found under the
 * window's decor view, and fails if either view is missing or has the wrong type. unbind nulls
 * those fields and the stored target, and a second unbind throws IllegalStateException.
 */
package com.brirario.my20.features.settings.restartmenu;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatra.R;

public class RestartCycleActivity_ViewBinding implements Unbinder {
  private RestartCycleActivity target;

  @UiThread
  public RestartCycleActivity_ViewBinding(RestartCycleActivity target) {
    // Searching from the decor view covers all content set by setContentView, so binding has to
    // happen after that call.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RestartCycleActivity_ViewBinding(RestartCycleActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerViewCycle = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.listCycleRestart, "field 'recyclerViewCycle'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RestartCycleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.recyclerViewCycle = null;
  }
}
