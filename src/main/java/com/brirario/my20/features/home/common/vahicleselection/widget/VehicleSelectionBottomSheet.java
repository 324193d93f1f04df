/*
 * Bottom-sheet dialog that lists nearby ELD devices matching the user's vehicles and passes the
 * picked one to the presenter to connect. onCreateView inflates and binds the views, registers for
 * device status events and builds the presenter. onViewCreated then sets up the list and asks the
 * presenter to scan. The presenter calls back through the View methods to show loading, the list,
 * an empty state, or one of four alerts, and each alert method dismisses the sheet. A row tap, the
 * close tap or a CONNECTED status event also dismiss it, and onDismiss stops the presenter's work
 * and unregisters from events.
 */
package com.brirario.my20.features.home.common.vahicleselection.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.brirario.eldlogapi.ElectronicDeviceManager;
import com.brirario.eldlogapi.eldconnection.model.EldStatus;
import com.brirario.eldlogapi.notification.EldStatusAction;
import com.brirario.my20.R;
import com.brirario.my20.app.Session;
import com.brirario.my20.common.views.EmptyContentView;
import com.brirario.my20.models.eld.Vehicle;
import com.brirario.my20.repositories.LogModuleRepository;
import com.brirario.my20.utils.Utils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VehicleSelectionBottomSheet extends BottomSheetDialogFragment
        implements VehicleSelectionSheetContract.View, VehicleSelectionAdapter.VehicleSelectionListener {

  /**
   * Fragment tag that showNewInstance looks up, so a second sheet is not added while one is
   * already attached.
   */
  private static final String TAG = "VehicleSelectionBottomS";

  @BindView(R.id.bottom_sheet_container) LinearLayout mSheetContainer;
  @BindView(R.id.recycler_eld) RecyclerView vehicleRecycler;
  @BindView(R.id.empty_list) EmptyContentView emptyContent;
  @BindView(R.id.progress_bar) View loadingBar;

  private VehicleSelectionSheetContract.Presenter presenter;

  public static void showNewInstance(FragmentManager manager) {
    if (manager.findFragmentByTag(TAG) == null) {
      VehicleSelectionBottomSheet sheet = new VehicleSelectionBottomSheet();
      sheet.setArguments(new Bundle());
      sheet.show(manager, TAG);
    }
  }

  @Override
  public Boolean isLocationEnabled() {
    return Utils.isLocationServicesAvailable(getContext());
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setupRecyclerView();
    // The presenter is created in onCreateView, which runs before onViewCreated, so it is set by
    // the time the scan starts.
    presenter.fetchEldForSelection();
  }

  private void setupRecyclerView() {
    vehicleRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
    vehicleRecycler.setHasFixedSize(true);
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.eld_selection_bottom_sheet, container, false);
    ButterKnife.bind(this, view);
    // The registration is paired with the unregister in onDismiss, and while registered,
    // onChallengeEvent receives status actions.
    ElectronicDeviceManager.instance.getNotification().register(this);
    presenter = new VehicleSelectionSheetPresenter(this, LogModuleRepository.newInstance(),
            Session.getInstance().getUser());
    return view;
  }

  @Override public void showLoading() {
    loadingBar.setVisibility(View.VISIBLE);
  }

  @Override public void showEmptyList() {
    vehicleRecycler.setVisibility(View.GONE);
    emptyContent.showEmpty();
  }

  /**
   * The adapter keeps this list and routes row taps back to this sheet through onVehicleClick.
   */
  @Override public void populateListWith(List<Vehicle> list) {
    VehicleSelectionAdapter adapter = new VehicleSelectionAdapter(list, this);
    vehicleRecycler.setVisibility(View.VISIBLE);
    vehicleRecycler.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
    vehicleRecycler.setAdapter(adapter);
  }

  @Override public void hideLoading() {
    loadingBar.setVisibility(View.GONE);
  }

  /**
   * address is the formatted device id of the first scanned device, and it fills the activation
   * message.
   */
  @Override public void showFoundNotAllowed(String address) {
    presentAlertDialog(getString(R.string.vehicle_selection_eld_found),
            getString(R.string.vehicle_selection_eld_activate, address));
    dismiss();
  }

  @Override public void showLocationNotEnabled() {
    presentAlertDialog(getString(R.string.vehicle_selection_eld_location_required),
            getString(R.string.vehicle_selection_eld_location_required_body));
    dismiss();
  }

  @Override public void showDeviceNotActivated() {
    presentAlertDialog(getString(R.string.vehicle_selection_eld_activation_required),
            getString(R.string.vehicle_selection_eld_activation_required_body));
    dismiss();
  }

  @Override public void showNoEldFound() {
    presentAlertDialog(getString(R.string.vehicle_selection_eld_not_found),
            getString(R.string.vehicle_selection_no_eld_nearby));
    dismiss();
  }

  /**
   * The alert can't be cancelled, so OK is its only exit. OK closes the alert and also calls
   * dismiss on this sheet.
   */
  private void presentAlertDialog(String title, String desc) {
    new AlertDialog.Builder(getContext())
            .setTitle(title)
            .setMessage(desc)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok, ((dialog, which) -> {
              dialog.dismiss();
              this.dismiss();
            }))
            .create()
            .show();
  }

  /**
   * ThreadMode.MAIN delivers the event on the main thread, so dismissing here touches the UI from
   * the right thread. Every status other than CONNECTED is ignored.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onChallengeEvent(EldStatusAction action) {
    if (action.getStatus() == EldStatus.CONNECTED) {
      handleDismiss();
    }
  }

  @OnClick(R.id.title_with_close_text) public void onCloseClick() {
    handleDismiss();
  }

  private void handleDismiss() {
    this.dismiss();
  }

  @Override public void onVehicleClick(Vehicle vehicle) {
    // The connection request goes out before the sheet closes. If the subscription is not active,
    // the presenter shows the not-activated alert instead.
    presenter.connectWith(vehicle);
    handleDismiss();
  }

  @Override public void closeSelectionList() {
    handleDismiss();
  }

  @Override public void onDismiss(DialogInterface dialog) {
    // clean unsubscribes a scan that may still be pending, so its callbacks don't drive views of a
    // dismissed sheet.
    presenter.clean();
    ElectronicDeviceManager.instance.getNotification().unregister(this);
    super.onDismiss(dialog);
  }
}
