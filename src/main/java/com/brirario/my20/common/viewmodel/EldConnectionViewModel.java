/*
 * Checks whether Bluetooth is present and switched on before an ELD scan, marks the session as
 * scanning, and matches scanned devices against the vehicles the current user may use.
 * startConnection, or canStartConnection for callers that drive the UI themselves, requires an
 * adapter that exists and is enabled. showList then stores the fragment manager weakly and sets
 * the session status. filterWithAllowedVehicles depends on that stored reference and leaves its
 * matches in a list that getFilteredVehicles returns.
 */
package com.brirario.my20.common.viewmodel;

import android.bluetooth.BluetoothManager;
import android.view.View;

import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.FragmentManager;

import com.iosix.eldblelib.EldScanObjectAdapter;
import com.brirario.my20.R;
import com.brirario.my20.app.Session;
import com.brirario.my20.models.ELDStatus;
import com.brirario.my20.models.eld.Vehicle;
import com.brirario.my20.utils.Constants;
import com.brirario.my20.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

public class EldConnectionViewModel {
      
   private final Session session;
   private final BluetoothManager bluetoothManager;
   /**
    * Set through setRootView; the Bluetooth-not-available error is shown against this view.
    */
   private View view;

   /**
    * Held weakly so this object does not keep a fragment manager alive. It stays null until
    * showList runs, and filterWithAllowedVehicles stops once the referent has been cleared.
    */
   private WeakReference<FragmentManager> fragmentManagerWeak;
   private CompositeSubscription subscriptions;
   private ArrayList<Vehicle> mFilteredVehicles;
   
   public EldConnectionViewModel(Session session, BluetoothManager bluetoothManager) {
      this.bluetoothManager = bluetoothManager;
      this.session = session;
      subscriptions = new CompositeSubscription();
   }

   @Deprecated
   public void startConnection(FragmentManager fragmentManager) {
      if (isBluetoothSupported()) {
         presentSelectionList(fragmentManager);
      } else {
         showNotSupportedMessage();
      }
   }

   public boolean canStartConnection() {
      // The short-circuit matters: isEnabled dereferences the adapter, so it is evaluated only
      // after isBluetoothSupported has confirmed an adapter exists.
      return isBluetoothSupported() && isEnabled();
   }

   private void presentSelectionList(FragmentManager fragmentManager) {
      // When Bluetooth is present but switched off, nothing happens and no message is shown.
      if (isEnabled()) {
         showList(fragmentManager);
      }
   }

   private void showList(FragmentManager fragmentManager) {
      fragmentManagerWeak = new WeakReference<>(fragmentManager);
      // Drops any subscriptions from a previous round before the session is marked as scanning.
      subscriptions.clear();

      session.setLastKnownELDStatus(ELDStatus.Scanning);
   }

   protected void filterWithAllowedVehicles(final List<EldScanObjectAdapter> scans) {
      // Requires showList to have run so the weak reference exists. If the fragment manager has
      // been collected or the scan list is empty, it returns and mFilteredVehicles keeps the
      // result of the previous call.
      if (fragmentManagerWeak.get() == null ||
          scans.size() <= 0) {
         return;
      }

      subscriptions.clear();
      mFilteredVehicles = new ArrayList<>();
      final Map<String, EldScanObjectAdapter> eldsMap = new HashMap<>(scans.size());

      final List<Vehicle> currentUserVehicles = session.getUser().getAllowedElds();
      // Keys are lower-cased device ids, so scans whose ids differ only in case collapse into one
      // entry and the later scan wins.
      for (final EldScanObjectAdapter scan: scans) {
         eldsMap.put(scan.getDeviceId().toLowerCase(), scan);
      }

      for (final Vehicle vehicle: currentUserVehicles) {
         // The MAC has its colons removed and is lower-cased to match the keys, e.g. "AB:CD"
         // becomes "abcd" and matches a scan id "ABCD". On a match the vehicle gets the scan's id
         // in its original casing and joins the filtered list.
         final String macAddresKey = vehicle.getMacAddress().replace(":", "").toLowerCase();

         if (eldsMap.containsKey(macAddresKey)) {
            vehicle.setEldId(eldsMap.get(macAddresKey).getDeviceId());
            mFilteredVehicles.add(vehicle);
         }
      }
   }

   private void resetEldProvidersStates() {
      session.setStopIosixELD(true);
      session.setLastKnownELDStatus(ELDStatus.NotConnected);
      session.setLastELDLog(null);
      session.setEldProvider(Constants.ELDProviders.NO_PROVIDER);
   }

   public void setRootView(View view) {
      this.view = view;
   }

   private boolean isBluetoothSupported() {
      return bluetoothManager != null && bluetoothManager.getAdapter() != null;
   }

   private boolean isEnabled() {
      return bluetoothManager.getAdapter().isEnabled();
   }

   private boolean isIosix() {
      return session.getELDProvider() == Constants.ELDProviders.IOSIX;
   }

   private void showNotSupportedMessage() {
      ViewUtils.showError(view, R.string.message_bluetooth_not_available);
   }

   @VisibleForTesting
   public ArrayList<Vehicle> getFilteredVehicles() {
      return mFilteredVehicles;
   }

   private void doConnectionWith(final Vehicle selectedVehicle) {
   }

   public void clean() {
   }

   public interface EldConnectionListener {
      void onStatusTextChange(int messageId);
      void onSelectionFail();
   }

}
