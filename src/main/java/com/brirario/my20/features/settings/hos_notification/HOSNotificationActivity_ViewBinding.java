/*
 * Binds the HOS notification screen's toolbar and alerts button into its activity, using the
 * window's decor view as the root when none is given, and nulls both fields on unbind.
 */
package com.brirario.my20.features.settings.hos_notification;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatra.R;

public class HOSNotificationActivity_ViewBinding implements Unbinder {
  private HOSNotificationActivity target;

  @UiThread
  public HOSNotificationActivity_ViewBinding(HOSNotificationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HOSNotificationActivity_ViewBinding(HOSNotificationActivity target, View source) {
    this.target = target;

    // The toolbar id is from the com.pridatra R class, matching the activity's @BindView.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.buttonHosAlerts = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.buttonHosAlerts, "field 'buttonHosAlerts'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HOSNotificationActivity target = this.target;
    // unbind() may run once per binding; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.buttonHosAlerts = null;
  }
}
