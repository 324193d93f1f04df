/*
 * Shows four duty-status buttons in a bottom sheet. When one is tapped, the sheet sends that
 * status to the log module repository and dismisses itself. newInstance stores the current status
 * in the argument bundle. onCreateView inflates the layout, binds the button fields through
 * ButterKnife and reads the status back to enlarge one button's text. Each click handler passes a
 * fixed base status to changeStatus, so the suffixed variants are never sent from this sheet.
 * onDestroyView releases the bindings, so the button fields must not be used after the view is
 * gone.
 */
package com.brirario.my20.features.home.common.changedriverstatus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.brirario.eldlogapi.model.LogState;
import com.brirario.my20.R;
import com.brirario.my20.repositories.LogModuleRepository;

/**
 * Bottom sheet for changing the driver's duty status. The current status, passed as an argument,
 * is shown in a larger font. The chosen status goes to the logging device, and the sheet then
 * closes.
 */
public class ChangeDriveStatusFragment extends BottomSheetDialogFragment {

    /**
     * Bundle key under which newInstance stores the status and onCreateView reads it back.
     */
    private static final String ARG_STATUS = "status";

    @BindView(R.id.buttonClose)
    ImageButton buttonClose;
    @BindView(R.id.buttonDriverStatusOffDuty)
    Button buttonDriverStatusOffDuty;
    @BindView(R.id.buttonDriverStatusSleeper)
    Button buttonDriverStatusSleeper;
    @BindView(R.id.buttonDriverStatusDriving)
    Button buttonDriverStatusDriving;
    @BindView(R.id.buttonDriverStatusOnDuty)
    Button buttonDriverStatusOnDuty;
    private Unbinder unbinder;

    /**
     * @param status the driver's current status; null highlights nothing.
     */
    public static ChangeDriveStatusFragment newInstance(LogState status) {
        ChangeDriveStatusFragment fragment = new ChangeDriveStatusFragment();
        Bundle args = new Bundle();
        // LogState is stored as a Serializable. A null status is stored as null and comes back as
        // null, which highlightCurrentStatus treats as nothing to highlight.
        args.putSerializable(ARG_STATUS, status);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_change_driver_status, container, false);
        // Binding must come before highlightCurrentStatus, which uses the button fields. The
        // returned Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, v);
        // This assumes the fragment was created through newInstance, which always sets the
        // arguments bundle that getArguments reads here.
        highlightCurrentStatus((LogState) getArguments().getSerializable(ARG_STATUS));
        return v;
    }

    /**
     * The OFF_DUTY and ON_DUTY variants (PC, AG, YM, SH) highlight their base status.
     */
    private void highlightCurrentStatus(LogState status) {
        if (status == null) {
            return;
        }
        // A status not listed in the cases matches nothing, and every button keeps its layout text
        // size.
        switch (status) {
            case DRIVING:
                updateButtonFontSize(buttonDriverStatusDriving);
                break;
            case SLEEPER:
                updateButtonFontSize(buttonDriverStatusSleeper);
                break;
            case ON_DUTY:
            case ON_DUTY_YM:
            case ON_DUTY_SH:
                updateButtonFontSize(buttonDriverStatusOnDuty);
                break;
            case OFF_DUTY:
            case OFF_DUTY_PC:
            case OFF_DUTY_AG:
                updateButtonFontSize(buttonDriverStatusOffDuty);
                break;
        }
    }

    @OnClick(R.id.buttonDriverStatusOffDuty)
    public void onOffDutyClicked() {
        changeStatus(LogState.OFF_DUTY);
    }

    @OnClick(R.id.buttonDriverStatusSleeper)
    public void onSleeperClicked() {
        changeStatus(LogState.SLEEPER);
    }

    @OnClick(R.id.buttonDriverStatusDriving)
    public void onDrivingClicked() {
        changeStatus(LogState.DRIVING);
    }

    @OnClick(R.id.buttonDriverStatusOnDuty)
    public void onOnDutyClicked() {
        changeStatus(LogState.ON_DUTY);
    }

    private void changeStatus(LogState status) {
        // A new repository is created on each click, and nothing the update call returns is
        // inspected before the sheet closes.
        LogModuleRepository.newInstance().updateDriverStatus(status);
        dismiss();
    }

    @OnClick(R.id.buttonClose)
    public void onCloseClick() {
        dismiss();
    }

    private void updateButtonFontSize(Button button) {
        // setTextSize with one argument takes scaled pixels, so this is 21sp and grows with the
        // user's font scale setting.
        button.setTextSize(21);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is still null if the view was never created. Each onCreateView makes a new
        // binding, and unbind may run only once per binding.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
