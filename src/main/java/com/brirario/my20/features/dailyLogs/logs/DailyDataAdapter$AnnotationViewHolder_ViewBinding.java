/*
 * Connects an AnnotationViewHolder to its row layout. The constructor finds the date and
 * description TextViews by id and assigns them to the holder. Unbind clears those fields so the
 * holder no longer refers to the views.
 */
package com.brirario.my20.features.dailyLogs.logs;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirario.my20.R;

public class DailyDataAdapter$AnnotationViewHolder_ViewBinding implements Unbinder {
  private DailyDataAdapter.AnnotationViewHolder target;

  @UiThread
  public DailyDataAdapter$AnnotationViewHolder_ViewBinding(DailyDataAdapter.AnnotationViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the layout lacks this id.
    target.textAnnotationDate = Utils.findRequiredViewAsType(source, R.id.textAnnotationDate, "field 'textAnnotationDate'", TextView.class);
    target.textAnnotationDescription = Utils.findRequiredViewAsType(source, R.id.textAnnotationDescription, "field 'textAnnotationDescription'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DailyDataAdapter.AnnotationViewHolder target = this.target;
    // A second unbind throws, because the first one already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textAnnotationDate = null;
    target.textAnnotationDescription = null;
  }
}
