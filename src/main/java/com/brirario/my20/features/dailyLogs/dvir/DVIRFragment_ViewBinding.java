/*
 * Links DVIRFragment's list field and empty-state field to views in its inflated layout, and
 * clears them on unbind. The constructor throws if either id is missing or has the wrong view
 * type.
 */
package com.brirario.my20.features.dailyLogs.dvir;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirario.my20.R;
import com.brirario.my20.common.views.EmptyContentView;

public class DVIRFragment_ViewBinding implements Unbinder {
  private DVIRFragment target;

  @UiThread
  public DVIRFragment_ViewBinding(DVIRFragment target, View source) {
    this.target = target;

    target.recyclerDVIRs = Utils.findRequiredViewAsType(source, R.id.recyclerDVIR, "field 'recyclerDVIRs'", RecyclerView.class);
    target.emptyContentView = Utils.findRequiredViewAsType(source, R.id.empty_dvir_view, "field 'emptyContentView'", EmptyContentView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DVIRFragment target = this.target;
    // target is nulled on the first unbind, so any second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerDVIRs = null;
    target.emptyContentView = null;
  }
}
