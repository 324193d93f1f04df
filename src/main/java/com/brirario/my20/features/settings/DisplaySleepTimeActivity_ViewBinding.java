/*
 * Binds DisplaySleepTimeActivity's toolbar, by a com.pridatra.R id, and its list of times, by a
 * com.brirario.my20.R id, using the window's decor view as the root when no view is passed. unbind
 * clears both fields and throws IllegalStateException on a second call.
 */
package com.brirario.my20.features.settings;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatra.R;

public class DisplaySleepTimeActivity_ViewBinding implements Unbinder {
  private DisplaySleepTimeActivity target;

  @UiThread
  public DisplaySleepTimeActivity_ViewBinding(DisplaySleepTimeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DisplaySleepTimeActivity_ViewBinding(DisplaySleepTimeActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The view with this id must be a ListView, or the lookup throws.
    target.timesListView = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.timesList, "field 'timesListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DisplaySleepTimeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.timesListView = null;
  }
}
