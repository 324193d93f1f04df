/*
 * Binds SettingsActivity's toolbar, title text and list on top of the drawer bindings made by its
 * superclass. The constructor calls the superclass first and then fills its own three fields.
 * unbind clears its own fields first and only then calls super.unbind, so the two layers are
 * released in the reverse order of binding.
 */
package com.brirario.my20.features.settings;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.pridatra.R;
import com.brirario.my20.features.base.basedrawer.BaseDrawerActivity_ViewBinding;

public class SettingsActivity_ViewBinding extends BaseDrawerActivity_ViewBinding {
  private SettingsActivity target;

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    // The superclass binds its views from the same source before this class's fields are filled.
    super(target, source);

    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, com.brirario.my20.android2.R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.items = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.settingsItems, "field 'items'", ListView.class);
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    // A second call throws here, before super.unbind could run again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.toolbarTitle = null;
    target.items = null;

    // This runs last, after this class's fields are already null.
    super.unbind();
  }
}
