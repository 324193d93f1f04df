/*
 * Connects LoadsFragment's four view fields to the views with matching ids inside the inflated
 * layout, and sets those fields back to null when unbinding. LoadsFragment.onCreateView triggers
 * the binding through ButterKnife.bind and stores the returned Unbinder.
 */
package com.brirario.my20.features.home.loads;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.brirario.my20.R;

public class LoadsFragment_ViewBinding implements Unbinder {
  private LoadsFragment target;

  @UiThread
  public LoadsFragment_ViewBinding(LoadsFragment target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if its id is missing from the layout.
    target.tabBar = Utils.findRequiredViewAsType(source, R.id.tabBar, "field 'tabBar'", TabLayout.class);
    target.recyclerLoads = Utils.findRequiredViewAsType(source, R.id.recyclerLoads, "field 'recyclerLoads'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.swipeScrollView = Utils.findRequiredViewAsType(source, R.id.swipeScrollView, "field 'swipeScrollView'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoadsFragment target = this.target;
    // The target is cleared on the first unbind, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this runs, fragment code that touches these fields must handle null, as showLoader and
    // hideLoader do.
    target.tabBar = null;
    target.recyclerLoads = null;
    target.progressBar = null;
    target.swipeScrollView = null;
  }
}
