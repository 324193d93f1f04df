/*
 * Binds this screen's toolbar and cycle list to the activity's fields, and nulls them again on
 * `unbind`, which may run only once.
 */
package com.brirario.my20.features.settings.cycle;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatra.R;

public class LogCycleSettingsActivity_ViewBinding implements Unbinder {
  private LogCycleSettingsActivity target;

  @UiThread
  public LogCycleSettingsActivity_ViewBinding(LogCycleSettingsActivity target) {
    // Searches the window's decor view, so any view in the activity's whole window hierarchy can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LogCycleSettingsActivity_ViewBinding(LogCycleSettingsActivity target, View source) {
    this.target = target;

    // The toolbar id comes from com.pridatra.R and the list id from the app's R. Both views are
    // required, so a missing one throws.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerViewCycle = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.listCycle, "field 'recyclerViewCycle'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LogCycleSettingsActivity target = this.target;
    // Calling `unbind` twice throws, because the first call drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.recyclerViewCycle = null;
  }
}
