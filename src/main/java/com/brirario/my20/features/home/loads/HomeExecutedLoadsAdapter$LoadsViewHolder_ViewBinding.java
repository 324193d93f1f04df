/*
 * Holds the view bindings for a HomeExecutedLoadsAdapter.LoadsViewHolder. The constructor looks up
 * each of the row's twelve views in the inflated row and stores it in the holder's matching field.
 * unbind later clears those same fields. ButterKnife.bind in the holder's constructor reaches this
 * class by its name, so the class name, package and field names must stay in step with the holder.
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

public class HomeExecutedLoadsAdapter$LoadsViewHolder_ViewBinding implements Unbinder {
  private HomeExecutedLoadsAdapter.LoadsViewHolder target;

  @UiThread
  public HomeExecutedLoadsAdapter$LoadsViewHolder_ViewBinding(
      HomeExecutedLoadsAdapter.LoadsViewHolder target, View source) {
    // The target is kept so that unbind can later find the holder to clear; a null target marks
    // the bindings as already released.
    this.target = target;

    // Each lookup fails with an exception if the row layout lacks the id or the view has another
    // type, and the quoted string names the field in that error, so every id here must exist in
    // view_item_load_execution.
    target.milesToGoValue = Utils.findRequiredViewAsType(source, R.id.miles_to_go_value, "field 'milesToGoValue'", TextView.class);
    target.milesToGo = Utils.findRequiredViewAsType(source, R.id.miles_to_go, "field 'milesToGo'", TextView.class);
    target.cityOrigin = Utils.findRequiredViewAsType(source, R.id.city_origin, "field 'cityOrigin'", TextView.class);
    target.timeOrigin = Utils.findRequiredViewAsType(source, R.id.time_origin, "field 'timeOrigin'", TextView.class);
    target.dateOrigin = Utils.findRequiredViewAsType(source, R.id.date_origin, "field 'dateOrigin'", TextView.class);
    target.cityDestination = Utils.findRequiredViewAsType(source, R.id.city_destination, "field 'cityDestination'", TextView.class);
    target.timeDestination = Utils.findRequiredViewAsType(source, R.id.time_destination, "field 'timeDestination'", TextView.class);
    target.dateDestination = Utils.findRequiredViewAsType(source, R.id.date_destination, "field 'dateDestination'", TextView.class);
    target.loadId = Utils.findRequiredViewAsType(source, R.id.load_id, "field 'loadId'", TextView.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distance'", TextView.class);
    target.mapRoute = Utils.findRequiredViewAsType(source, R.id.map_route, "field 'mapRoute'", ImageView.class);
    target.loadComplete =  Utils.findRequiredViewAsType(source, R.id.load_complete_indicator, "field 'loadComplete'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeExecutedLoadsAdapter.LoadsViewHolder target = this.target;
    // The target is read and then cleared before any field is nulled, so a second call to unbind
    // always throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the holder's references to the row's views, covering the same
    // twelve fields that the constructor filled.
    target.milesToGoValue = null;
    target.milesToGo = null;
    target.cityOrigin = null;
    target.timeOrigin = null;
    target.dateOrigin = null;
    target.cityDestination = null;
    target.timeDestination = null;
    target.dateDestination = null;
    target.loadId = null;
    target.distance = null;
    target.mapRoute = null;
    target.loadComplete = null;
  }
}
