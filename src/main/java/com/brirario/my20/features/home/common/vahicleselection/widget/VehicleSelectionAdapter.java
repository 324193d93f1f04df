/*
 * Shows vehicles as single-line text rows and reports which one was tapped. onBindViewHolder turns
 * the Vehicle at each position into a display title. On a click, the inner view holder reads its
 * adapter position and fetches the same Vehicle from the adapter's list before passing it to the
 * listener. The list reference is stored as given and read on every bind and click.
 */
package com.brirario.my20.features.home.common.vahicleselection.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brirario.my20.R;
import com.brirario.my20.models.eld.Vehicle;

import java.util.List;

public class VehicleSelectionAdapter
        extends RecyclerView.Adapter<VehicleSelectionAdapter.VehicleViewHolder> {

  private List<Vehicle> vehicles;
  private VehicleSelectionListener listener;

  VehicleSelectionAdapter(List<Vehicle> vehicles, VehicleSelectionListener listener) {
    this.vehicles = vehicles;
    this.listener = listener;
  }

  @Override
  public VehicleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View viewHolder = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.single_left_text_item_list, parent, false);
    return new VehicleViewHolder(viewHolder);
  }

  @Override
  public void onBindViewHolder(VehicleViewHolder holder, int position) {
    String title = getDisplayVehicleTitle(this.vehicles.get(position));
    holder.vehicleName.setText(title);
  }

  /**
   * Truck number wins when set. Otherwise VIN and MAC are joined with a slash, so VIN "V1" and MAC
   * "AA:BB" give "V1/AA:BB". If either is null the row reads "Unknown".
   */
  private String getDisplayVehicleTitle(Vehicle vehicle) {
    if(vehicle.getTruckNumber() != null) return vehicle.getTruckNumber();
    if(vehicle.getVin() != null && vehicle.getMacAddress() != null) return vehicle.getVin() + "/" + vehicle.getMacAddress();
    return "Unknown";
  }

  @Override
  public int getItemCount() {
    return this.vehicles.size();
  }

  /**
   * An inner, non-static class, so it can read the adapter's vehicles and listener.
   */
  class VehicleViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.single_text) TextView vehicleName;

    VehicleViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }

    @OnClick(R.id.single_text) void onVehicleNameClick() {
      // NO_POSITION comes back when the row is no longer bound to a data position, and using it
      // would index the list at -1.
      int position = getAdapterPosition();
      if (position == RecyclerView.NO_POSITION) {
        return;
      }
      listener.onVehicleClick(vehicles.get(position));
    }
  }

  public interface VehicleSelectionListener {
    void onVehicleClick(Vehicle vehicle);
  }
}
