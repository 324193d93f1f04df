/*
 * Binds the activity's toolbar, tab bar and pager fields by finding views by id under a root view,
 * and nulls them again on unbind. The one-argument constructor uses the window's decor view as
 * that root. A missing view or a view of the wrong type makes ButterKnife's lookup throw.
 */
package com.brirario.my20.features.dvir;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatra.R;
import com.google.android.material.tabs.TabLayout;

public class DVIRActivity_ViewBinding implements Unbinder {
  private DVIRActivity target;

  @UiThread
  public DVIRActivity_ViewBinding(DVIRActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DVIRActivity_ViewBinding(DVIRActivity target, View source) {
    this.target = target;

    // The toolbar id comes from a different R class than the tab bar and pager ids, matching the
    // @BindView annotation in the activity.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tabBar = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.tabBar, "field 'tabBar'", TabLayout.class);
    target.pager = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.pager, "field 'pager'", ViewPager.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    DVIRActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tabBar = null;
    target.pager = null;
  }
}
