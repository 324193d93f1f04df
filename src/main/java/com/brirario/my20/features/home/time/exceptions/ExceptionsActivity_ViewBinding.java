/*
 * Fills ExceptionsActivity's toolbar and recyclerViewCycle fields from a view tree and nulls them
 * again on unbind; the one-argument constructor searches the activity's whole window.
 */
package com.brirario.my20.features.home.time.exceptions;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatra.R;

/**
 * Binds the toolbar and the list of ExceptionsActivity. The toolbar id comes from com.pridatra.R
 * and the list id from the app's R.
 */
public class ExceptionsActivity_ViewBinding implements Unbinder {
  private ExceptionsActivity target;

  @UiThread
  public ExceptionsActivity_ViewBinding(ExceptionsActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExceptionsActivity_ViewBinding(ExceptionsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the
    // description string names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerViewCycle = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.listExemptions, "field 'recyclerViewCycle'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExceptionsActivity target = this.target;
    // unbind works only once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.recyclerViewCycle = null;
  }
}
