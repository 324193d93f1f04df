/*
 * Binds OTASettingsActivity's toolbar and two buttons from a root view and clears them on unbind.
 * Every lookup is required, so a layout missing any of the three ids, or holding a view of another
 * type there, makes the constructor throw. unbind may run once, and afterwards the activity's
 * three fields are null.
 */
package com.brirario.my20.features.settings;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatra.R;

public class OTASettingsActivity_ViewBinding implements Unbinder {
  private OTASettingsActivity target;

  @UiThread
  public OTASettingsActivity_ViewBinding(OTASettingsActivity target) {
    // The decor view root covers the whole content of the window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OTASettingsActivity_ViewBinding(OTASettingsActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.buttonMy20ELD01 = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.buttonMy20ELD01, "field 'buttonMy20ELD01'", Button.class);
    target.buttonMy20ELD02 = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.buttonMy20ELD02, "field 'buttonMy20ELD02'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OTASettingsActivity target = this.target;
    // Guards against a second unbind, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.buttonMy20ELD01 = null;
    target.buttonMy20ELD02 = null;
  }
}
