/*
 * Binds the five text views of one annotation row to the holder's fields by view id, and clears
 * them again on unbind. The constructor fills every field in one pass from the row's root view.
 * Unbind may run only once, after which the holder keeps no view references.
 */
package com.brirario.my20.features.dailyLogs.share;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirario.my20.R;

public class ShareAnnotationsAdapter$ShareAnnotationViewHolder_ViewBinding implements Unbinder {
  private ShareAnnotationsAdapter.ShareAnnotationViewHolder target;

  @UiThread
  public ShareAnnotationsAdapter$ShareAnnotationViewHolder_ViewBinding(ShareAnnotationsAdapter.ShareAnnotationViewHolder target,
      View source) {
    this.target = target;

    target.textIndex = Utils.findRequiredViewAsType(source, R.id.textIndex, "field 'textIndex'", TextView.class);
    target.textStart = Utils.findRequiredViewAsType(source, R.id.textStart, "field 'textStart'", TextView.class);
    target.textDuration = Utils.findRequiredViewAsType(source, R.id.textDuration, "field 'textDuration'", TextView.class);
    target.textLocation = Utils.findRequiredViewAsType(source, R.id.textLocation, "field 'textLocation'", TextView.class);
    target.textNotes = Utils.findRequiredViewAsType(source, R.id.textNotes, "field 'textNotes'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareAnnotationsAdapter.ShareAnnotationViewHolder target = this.target;
    // A second unbind call finds target already null and throws, so each binding must be paired
    // with exactly one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textIndex = null;
    target.textStart = null;
    target.textDuration = null;
    target.textLocation = null;
    target.textNotes = null;
  }
}
