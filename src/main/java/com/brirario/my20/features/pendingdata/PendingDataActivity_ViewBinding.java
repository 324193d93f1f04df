/*
 * Looks up the activity's list and text views by id and stores them in its package-visible fields,
 * then nulls them on unbind. The one-argument constructor searches the window's decor view.
 */
package com.brirario.my20.features.pendingdata;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirario.my20.R;

public class PendingDataActivity_ViewBinding implements Unbinder {
  private PendingDataActivity target;

  @UiThread
  public PendingDataActivity_ViewBinding(PendingDataActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PendingDataActivity_ViewBinding(PendingDataActivity target, View source) {
    this.target = target;

    // A view that is missing or of the wrong type makes this lookup fail.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listItems, "field 'listView'", ListView.class);
    target.offDutyText = Utils.findRequiredViewAsType(source, R.id.offDutyText, "field 'offDutyText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PendingDataActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.offDutyText = null;
  }
}
