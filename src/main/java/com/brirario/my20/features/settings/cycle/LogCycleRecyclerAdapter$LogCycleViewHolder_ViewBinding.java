/*
 * Binds the `itemText` view of one cycle row to its view holder, and clears that field again on
 * `unbind`, which may run only once per binding.
 */
package com.brirario.my20.features.settings.cycle;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirario.my20.R;

public class LogCycleRecyclerAdapter$LogCycleViewHolder_ViewBinding implements Unbinder {
  private LogCycleRecyclerAdapter.LogCycleViewHolder target;

  @UiThread
  public LogCycleRecyclerAdapter$LogCycleViewHolder_ViewBinding(LogCycleRecyclerAdapter.LogCycleViewHolder target,
      View source) {
    this.target = target;

    // The row layout must contain `itemText` as a `TextView`; if it is missing or of another type,
    // binding throws instead of leaving the field null.
    target.itemText = Utils.findRequiredViewAsType(source, R.id.itemText, "field 'itemText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LogCycleRecyclerAdapter.LogCycleViewHolder target = this.target;
    // A second `unbind` on the same binding throws, because the target reference is dropped the
    // first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemText = null;
  }
}
