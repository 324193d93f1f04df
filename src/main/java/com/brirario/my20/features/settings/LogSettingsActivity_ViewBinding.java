/*
 * Binds LogSettingsActivity's toolbar and list fields from a root view and releases them again.
 * The constructor fills both fields, and unbind sets them to null so the binding no longer reaches
 * the activity's views.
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

public class LogSettingsActivity_ViewBinding implements Unbinder {
  private LogSettingsActivity target;

  @UiThread
  public LogSettingsActivity_ViewBinding(LogSettingsActivity target) {
    // The window's decor view is used as the root, so any view in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LogSettingsActivity_ViewBinding(LogSettingsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not a Toolbar.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.items = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.settingsItems, "field 'items'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LogSettingsActivity target = this.target;
    // A second unbind call throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.items = null;
  }
}
