/*
 * Holds the view bindings for a HomeLoadsAdapter.LoadsViewHolder. The constructor fills the
 * holder's price, time, deadhead, five rate images and lastOpportunity fields from the inflated
 * row. unbind nulls the same ten fields. ButterKnife reaches this class from the holder's
 * constructor by its name, so renaming either side breaks the lookup.
 */
package com.brirario.my20.features.home.loads;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirario.my20.R;

public class HomeLoadsAdapter$LoadsViewHolder_ViewBinding implements Unbinder {
  private HomeLoadsAdapter.LoadsViewHolder target;

  @UiThread
  public HomeLoadsAdapter$LoadsViewHolder_ViewBinding(HomeLoadsAdapter.LoadsViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if view_item_load lacks the id or the view is of another type, and the
    // quoted field name appears in that error.
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.priceDetails = Utils.findRequiredViewAsType(source, R.id.price_details, "field 'priceDetails'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.deadhead = Utils.findRequiredViewAsType(source, R.id.deadhead, "field 'deadhead'", TextView.class);
    target.rate1 = Utils.findRequiredViewAsType(source, R.id.rate1, "field 'rate1'", ImageView.class);
    target.rate2 = Utils.findRequiredViewAsType(source, R.id.rate2, "field 'rate2'", ImageView.class);
    target.rate3 = Utils.findRequiredViewAsType(source, R.id.rate3, "field 'rate3'", ImageView.class);
    target.rate4 = Utils.findRequiredViewAsType(source, R.id.rate4, "field 'rate4'", ImageView.class);
    target.rate5 = Utils.findRequiredViewAsType(source, R.id.rate5, "field 'rate5'", ImageView.class);
    target.lastOpportunity = Utils.findRequiredViewAsType(source, R.id.last_opportunity, "field 'lastOpportunity'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeLoadsAdapter.LoadsViewHolder target = this.target;
    // Clearing target before the fields makes any repeat call fail here rather than act twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.price = null;
    target.priceDetails = null;
    target.time = null;
    target.deadhead = null;
    target.rate1 = null;
    target.rate2 = null;
    target.rate3 = null;
    target.rate4 = null;
    target.rate5 = null;
    target.lastOpportunity = null;
  }
}
