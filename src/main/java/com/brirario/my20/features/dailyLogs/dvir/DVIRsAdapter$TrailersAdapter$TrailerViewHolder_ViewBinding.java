/*
 * Attaches the three text views of a trailer card to a TrailersAdapter.TrailerViewHolder, and
 * clears them on unbind, which may run once. A missing id, or a view of another type, makes the
 * constructor throw with the field's name in the message.
 */
package com.brirario.my20.features.dailyLogs.dvir;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirario.my20.R;

public class DVIRsAdapter$TrailersAdapter$TrailerViewHolder_ViewBinding implements Unbinder {
  private DVIRsAdapter.TrailersAdapter.TrailerViewHolder target;

  @UiThread
  public DVIRsAdapter$TrailersAdapter$TrailerViewHolder_ViewBinding(DVIRsAdapter.TrailersAdapter.TrailerViewHolder target,
      View source) {
    this.target = target;

    target.textTrailerNumber = Utils.findRequiredViewAsType(source, R.id.textTrailerNumber, "field 'textTrailerNumber'", TextView.class);
    target.textTrailerDefects = Utils.findRequiredViewAsType(source, R.id.textTrailerDefects, "field 'textTrailerDefects'", TextView.class);
    target.textNoTrailerDefects = Utils.findRequiredViewAsType(source, R.id.textNoTrailerDefects, "field 'textNoTrailerDefects'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DVIRsAdapter.TrailersAdapter.TrailerViewHolder target = this.target;
    // Nulling target on the first call makes any later unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTrailerNumber = null;
    target.textTrailerDefects = null;
    target.textNoTrailerDefects = null;
  }
}
