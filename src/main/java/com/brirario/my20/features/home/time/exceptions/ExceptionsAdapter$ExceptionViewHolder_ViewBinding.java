/*
 * Fills an ExceptionViewHolder's text and switch fields from its row view, and nulls them again on
 * unbind.
 */
package com.brirario.my20.features.home.time.exceptions;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirario.my20.R;

public class ExceptionsAdapter$ExceptionViewHolder_ViewBinding implements Unbinder {
  private ExceptionsAdapter.ExceptionViewHolder target;

  @UiThread
  public ExceptionsAdapter$ExceptionViewHolder_ViewBinding(ExceptionsAdapter.ExceptionViewHolder target,
      View source) {
    this.target = target;

    // Both ids must exist in the inflated row layout; a missing view, or one of the wrong type,
    // throws when the holder is created.
    target.itemText = Utils.findRequiredViewAsType(source, R.id.itemText, "field 'itemText'", TextView.class);
    target.itemSwitch = Utils.findRequiredViewAsType(source, R.id.itemSwitch, "field 'itemSwitch'", Switch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExceptionsAdapter.ExceptionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind call fail with the exception above.
    this.target = null;

    target.itemText = null;
    target.itemSwitch = null;
  }
}
