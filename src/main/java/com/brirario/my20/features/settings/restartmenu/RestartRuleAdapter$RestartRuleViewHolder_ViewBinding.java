/*
 * Sets RestartRuleViewHolder's itemText field to the TextView with id itemText under the row's
 * root view, and fails if that view is absent or not a TextView. unbind clears the field and the
 * target, and throws IllegalStateException on a second call.
 */
package com.brirario.my20.features.settings.restartmenu;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirario.my20.R;

public class RestartRuleAdapter$RestartRuleViewHolder_ViewBinding implements Unbinder {
  private RestartRuleAdapter.RestartRuleViewHolder target;

  @UiThread
  public RestartRuleAdapter$RestartRuleViewHolder_ViewBinding(RestartRuleAdapter.RestartRuleViewHolder target,
      View source) {
    this.target = target;

    target.itemText = Utils.findRequiredViewAsType(source, R.id.itemText, "field 'itemText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RestartRuleAdapter.RestartRuleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemText = null;
  }
}
