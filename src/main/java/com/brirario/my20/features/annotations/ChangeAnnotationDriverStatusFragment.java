/*
 * Bottom sheet that lets the user pick one of four driver statuses for an annotation. newInstance
 * stores the current status in the arguments under "status", and onCreateView binds the buttons
 * and enlarges the matching one. A click on a status button enlarges it, passes the status to the
 * listener if one was set with setListener, and dismisses the sheet. The close button only
 * dismisses.
 */
package com.brirario.my20.features.annotations;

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
import com.brirario.my20.R;
import com.brirario.my20.models.DriverStatus;

public class ChangeAnnotationDriverStatusFragment extends BottomSheetDialogFragment {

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
     * Optional callback; with none set, a pick just closes the sheet.
     */
    ChangeAnnotationDriverStatusFragmentListener listener;

    /**
     * @param status driver status
     * @return A new instance of ChangeAnnotationDriverStatusFragment.
     */
    public static ChangeAnnotationDriverStatusFragment newInstance(String status) {
        ChangeAnnotationDriverStatusFragment broadcastsFragment = new ChangeAnnotationDriverStatusFragment();
        Bundle args = new Bundle();
        // The status travels in the fragment arguments so it is read back in onCreateView.
        args.putString("status", status);
        broadcastsFragment.setArguments(args);
        return broadcastsFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_change_driver_status, container, false);
        unbinder = ButterKnife.bind(this, v);
        // A missing "status" argument is read as an empty string before conversion.
        this.highlightCurrentStatus(DriverStatus.fromString(getArguments().getString("status", "")));
        return v;
    }

    private void highlightCurrentStatus(DriverStatus driverStatus) {
        // The current status is marked by a larger font rather than a selection state; values
        // other than the four cases leave all buttons unchanged.
        switch (driverStatus) {
            case Driving:
                this.updateButtonFontSize(buttonDriverStatusDriving);
                break;
            case Sleeper:
                this.updateButtonFontSize(buttonDriverStatusSleeper);
                break;
            case OnDuty:
                this.updateButtonFontSize(buttonDriverStatusOnDuty);
                break;
            case OffDuty:
                this.updateButtonFontSize(buttonDriverStatusOffDuty);
                break;
        }
    }

    @OnClick(R.id.buttonDriverStatusOffDuty)
    public void onOffDutyClicked() {
        fireDriverStatusSelected(DriverStatus.OffDuty);
    }

    @OnClick(R.id.buttonDriverStatusSleeper)
    public void onSleeperClicked() {
        fireDriverStatusSelected(DriverStatus.Sleeper);
    }

    @OnClick(R.id.buttonDriverStatusDriving)
    public void onDrivingClicked() {
        fireDriverStatusSelected(DriverStatus.Driving);
    }

    @OnClick(R.id.buttonDriverStatusOnDuty)
    public void onOnDutyClicked() {
        fireDriverStatusSelected(DriverStatus.OnDuty);
    }

    private void fireDriverStatusSelected(DriverStatus driverStatus) {
        // The listener is notified before dismiss, so it receives the choice while the sheet is
        // still attached.
        this.highlightCurrentStatus(driverStatus);
        if (this.listener != null) {
            this.listener.onDriverStatusChanged(driverStatus);
        }
        this.dismiss();
    }


    @OnClick(R.id.buttonClose)
    public void onCloseClick() {
        this.dismiss();
    }

    private void updateButtonFontSize(Button button) {
        // Button.setTextSize with a single float uses scaled pixels, so this is 21sp.
        button.setTextSize(21);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The unbinder is null if the view was never created, so unbinding is skipped in that
        // case.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    public void setListener(ChangeAnnotationDriverStatusFragmentListener listener) {
        this.listener = listener;
    }

    public interface ChangeAnnotationDriverStatusFragmentListener {
        void onDriverStatusChanged(DriverStatus driverStatus);
    }
}
