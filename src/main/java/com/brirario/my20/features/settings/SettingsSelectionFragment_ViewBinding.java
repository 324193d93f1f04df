/*
 * Binds the fragment's close button and item container from its inflated view and clears them on
 * unbind. It takes the source view as an argument rather than looking it up itself, and a second
 * unbind throws.
 */
package com.brirario.my20.features.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirario.my20.R;

public class SettingsSelectionFragment_ViewBinding implements Unbinder {
  private SettingsSelectionFragment target;

  @UiThread
  public SettingsSelectionFragment_ViewBinding(SettingsSelectionFragment target, View source) {
    this.target = target;

    // Throws if the layout lacks buttonClose or if that view is not an ImageButton.
    target.buttonClose = Utils.findRequiredViewAsType(source, R.id.buttonClose, "field 'buttonClose'", ImageButton.class);
    target.itemsContainer = Utils.findRequiredViewAsType(source, R.id.itemContainer, "field 'itemsContainer'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsSelectionFragment target = this.target;
    // target was cleared by the first unbind, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonClose = null;
    target.itemsContainer = null;
  }
}
