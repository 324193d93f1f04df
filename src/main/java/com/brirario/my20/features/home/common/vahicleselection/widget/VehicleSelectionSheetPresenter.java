/*
 * Scans for nearby ELD devices, keeps those whose MAC matches one of the user's allowed vehicles,
 * and tells the view which state to show. fetchEldForSelection stores the repository subscription
 * in a SequentialSubscription, so a new fetch replaces the previous one, and clean unsubscribes it
 * when the sheet closes. connectWith hands a vehicle to the repository only when the session
 * user's subscription status equals "0". Otherwise it asks the view to show the not-activated
 * alert.
 */
package com.brirario.my20.features.home.common.vahicleselection.widget;

import com.iosix.eldblelib.EldScanObject;
import com.brirario.eldlogapi.ElectronicDeviceManager;
import com.brirario.eldlogapi.config.PreferenceModule;
import com.brirario.my20.app.Session;
import com.brirario.my20.models.User;
import com.brirario.my20.models.eld.Vehicle;
import com.brirario.my20.models.subscription.Subscription;
import com.brirario.my20.repositories.LogModuleRepository;
import com.brirario.my20.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.internal.subscriptions.SequentialSubscription;

import timber.log.Timber;

public class VehicleSelectionSheetPresenter implements VehicleSelectionSheetContract.Presenter {

  private VehicleSelectionSheetContract.View view;
  private LogModuleRepository moduleRepository;
  private PreferenceModule preference;
  private User user;
  /**
   * Holds the current scan subscription; setting a new one unsubscribes the old.
   */
  private SequentialSubscription subscription;

  public VehicleSelectionSheetPresenter(VehicleSelectionSheetContract.View view,
                                        LogModuleRepository moduleRepository, User user) {
    this.view = view;
    this.moduleRepository = moduleRepository;
    this.user = user;
    preference = ElectronicDeviceManager.instance.getPreferences();
    subscription = new SequentialSubscription();
  }

  @Override
  public void fetchEldForSelection() {
    view.showLoading();
    subscription.set(
            moduleRepository.getAvailableElds().subscribe(builder -> {
              List<Vehicle> vehicles = filterFoundEldsWithAllowed(builder);
              view.hideLoading();
              // This branch runs when devices were found but none matched an allowed vehicle. For
              // example, 3 found and 0 matching shows the formatted id of the first found device.
              if (builder.size() > 0 && vehicles.size() == 0) {
                // found ELDs with different access;
                String address = Utils.convertStringToMadAddressFormat(builder.get(0).getDeviceId());
                view.showFoundNotAllowed(address);
              } else if (builder.size() == 0) {
                // no ELD found in the area
                view.showNoEldFound();
              } else if (vehicles.size() == 0) {
                // no ELD for motor carrier found
                view.showEmptyList();
              } else if (vehicles.size() == 1 &&
                      preference.getString("brirario.eldlogapi.config.CURRENT_CONNECTED_MAC", "").contentEquals(vehicles.get(0).getEldId())) {
                // If already connected to ELD
                view.closeSelectionList();
                // One match whose stored eldId equals the saved current MAC closes the list
                // without showing it and asks to connect to that vehicle again. A missing
                // preference falls back to the empty default.
                connectWith(vehicles.get(0));
              } else {
                // display the list of options
                view.populateListWith(vehicles);
              }
            }, throwable -> {
              // Any scan error is logged and treated as no device found, and that alert also
              // dismisses the sheet.
              Timber.e(throwable);
              view.hideLoading();
              view.showNoEldFound();
            }));
  }

  /**
   * Found ids are lowercased as map keys, and allowed MACs have their colons removed and are
   * lowercased. So "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff" and matches a found "AABBCCDDEEFF".
   * Vehicles with a null MAC are skipped, and if two found objects share an id the later one stays
   * in the map.
   */
  private List<Vehicle> filterFoundEldsWithAllowed(List<EldScanObject> foundElds) {
    List<Vehicle> vehicles = new ArrayList<>();
    // An empty scan returns an empty list without reading the user's allowed vehicles.
    if (foundElds.size() > 0) {
      Map<String, EldScanObject> foundEldMaps = new HashMap<>(foundElds.size());
      List<Vehicle> allowedElds = user.getAllowedElds();
      for (EldScanObject object : foundElds) {
        foundEldMaps.put(object.getDeviceId().toLowerCase(), object);
      }

      for (Vehicle vehicle : allowedElds) {
        if (vehicle.getMacAddress() == null) continue;
        String mac = vehicle.getMacAddress().replace(":", "").toLowerCase();
        if (foundEldMaps.containsKey(mac)) {
          // eldId is set on the user's own Vehicle object to the id exactly as scanned. The
          // already-connected check compares the saved MAC against this value.
          vehicle.setEldId(foundEldMaps.get(mac).getDeviceId());
          vehicles.add(vehicle);
        }
      }
    }

    return vehicles;
  }

  @Override
  public void connectWith(Vehicle vehicle) {
    // check subscription status, active = 0
    Subscription subscription = Session.getInstance().getUser().getSubscriptionDetails();
    // compareTo returning 0 means the status string equals "0". A null subscription or a null
    // status takes the not-activated path.
    if (subscription != null && subscription.getStatus() != null && subscription.getStatus().compareTo("0") == 0) {
      moduleRepository.connectWith(vehicle);
    } else {
      view.showDeviceNotActivated();
    }
  }

  @Override
  public void clean() {
    // The guard skips unsubscribing when the subscription is already unsubscribed.
    if (!subscription.isUnsubscribed()) subscription.unsubscribe();
  }
}
