/*
 * Declares both sides of the vehicle selection sheet. The View is driven to show loading, a list,
 * an empty state or an alert, and to close itself. The Presenter scans for devices and starts a
 * connection to a chosen vehicle.
 */
package com.brirario.my20.features.home.common.vahicleselection.widget;

import com.brirario.my20.app.BasePresenter;
import com.brirario.my20.app.BaseView;
import com.brirario.my20.models.eld.Vehicle;

import java.util.List;

public interface VehicleSelectionSheetContract {

  interface View extends BaseView {
    void showLoading();
    void hideLoading();
    void showNoEldFound();
    void showEmptyList();
    void populateListWith(List<Vehicle> list);
    /**
     * address is the device id formatted for display to the user.
     */
    void showFoundNotAllowed(String address);
    void closeSelectionList();
    void showLocationNotEnabled();
    void showDeviceNotActivated();
    Boolean isLocationEnabled();
  }

  interface Presenter extends BasePresenter<View> {
    void fetchEldForSelection();
    void connectWith(Vehicle vehicle);
  }
}
