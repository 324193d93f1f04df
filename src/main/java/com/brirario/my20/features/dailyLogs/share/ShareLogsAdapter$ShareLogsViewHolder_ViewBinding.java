/*
 * Binds the index, status, start, duration and location text views of one log row to the holder's
 * fields by id, and nulls them on unbind. All five lookups happen in the constructor against the
 * row's root view. Each view is required to exist and to be a TextView.
 */
package com.brirario.my20.features.dailyLogs.share;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirario.my20.R;

public class ShareLogsAdapter$ShareLogsViewHolder_ViewBinding implements Unbinder {
  private ShareLogsAdapter.ShareLogsViewHolder target;

  @UiThread
  public ShareLogsAdapter$ShareLogsViewHolder_ViewBinding(ShareLogsAdapter.ShareLogsViewHolder target,
      View source) {
    this.target = target;

    target.textIndex = Utils.findRequiredViewAsType(source, R.id.textIndex, "field 'textIndex'", TextView.class);
    target.textStatus = Utils.findRequiredViewAsType(source, R.id.textStatus, "field 'textStatus'", TextView.class);
    target.textStart = Utils.findRequiredViewAsType(source, R.id.textStart, "field 'textStart'", TextView.class);
    target.textDuration = Utils.findRequiredViewAsType(source, R.id.textDuration, "field 'textDuration'", TextView.class);
    target.textLocation = Utils.findRequiredViewAsType(source, R.id.textLocation, "field 'textLocation'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareLogsAdapter.ShareLogsViewHolder target = this.target;
    // Unbind is one-shot: a repeated call finds the target already cleared and throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textIndex = null;
    target.textStatus = null;
    target.textStart = null;
    target.textDuration = null;
    target.textLocation = null;
  }
}
