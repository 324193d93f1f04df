/*
 * Looks up DailyLogActivity's toolbar, date title, both arrows, tab bar and pager by id and
 * assigns them to its fields, and unbind() sets the same six fields back to null.
 */
package com.brirario.my20.features.dailyLogs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatra.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Binds DailyLogActivity's toolbar with its date title and arrows, the tab bar and the pager.
 */
public class DailyLogActivity_ViewBinding implements Unbinder {
  private DailyLogActivity target;

  @UiThread
  public DailyLogActivity_ViewBinding(DailyLogActivity target) {
    // Without a source view, the activity's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DailyLogActivity_ViewBinding(DailyLogActivity target, View source) {
    this.target = target;

    // The toolbar id comes from the imported com.pridatra.R, while the others name
    // com.brirario.my20.R explicitly. Each lookup throws if the id is missing or the view has
    // another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.textDateTitle = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.textDateTitle, "field 'textDateTitle'", TextView.class);
    target.previousDateButton = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.previousDateButton, "field 'previousDateButton'", ImageView.class);
    target.nextDateButton = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.nextDateButton, "field 'nextDateButton'", ImageView.class);
    target.tabBar = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.tabBar, "field 'tabBar'", TabLayout.class);
    target.pager = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.pager, "field 'pager'", ViewPager.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    DailyLogActivity target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.textDateTitle = null;
    target.previousDateButton = null;
    target.nextDateButton = null;
    target.tabBar = null;
    target.pager = null;
  }
}
