/*
 * Finds the sheet's container, list, empty view and progress bar in source and stores them in the
 * fragment's fields. It also wires the close view's click to onCloseClick through a debouncing
 * listener. Each lookup is required, so a layout lacking one of these ids fails while binding
 * rather than later. unbind nulls the fields and the listener and works only once.
 */
package com.brirario.my20.features.home.common.vahicleselection.widget;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirario.my20.R;
import com.brirario.my20.common.views.EmptyContentView;

public class VehicleSelectionBottomSheet_ViewBinding implements Unbinder {
  private VehicleSelectionBottomSheet target;

  private View view7f090420;

  @UiThread
  public VehicleSelectionBottomSheet_ViewBinding(final VehicleSelectionBottomSheet target,
      View source) {
    this.target = target;

    View view;
    target.mSheetContainer = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_container, "field 'mSheetContainer'", LinearLayout.class);
    target.vehicleRecycler = Utils.findRequiredViewAsType(source, R.id.recycler_eld, "field 'vehicleRecycler'", RecyclerView.class);
    target.emptyContent = Utils.findRequiredViewAsType(source, R.id.empty_list, "field 'emptyContent'", EmptyContentView.class);
    target.loadingBar = Utils.findRequiredView(source, R.id.progress_bar, "field 'loadingBar'");
    // No field holds the close view, so it is kept in view7f090420 for unbind to remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.title_with_close_text, "method 'onCloseClick'");
    view7f090420 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCloseClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VehicleSelectionBottomSheet target = this.target;
    // target is nulled on the first unbind, so a repeated call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSheetContainer = null;
    target.vehicleRecycler = null;
    target.emptyContent = null;
    target.loadingBar = null;

    // Clearing the listener releases its captured reference to the fragment.
    view7f090420.setOnClickListener(null);
    view7f090420 = null;
  }
}
