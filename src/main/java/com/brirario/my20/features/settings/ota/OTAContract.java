/*
 * Splits the firmware update screen into two parts. The view shows dialogs, messages and progress.
 * The presenter checks the ELD connection and firmware, starts the update, and disconnects the
 * device.
 */
package com.brirario.my20.features.settings.ota;

import com.brirario.my20.app.BasePresenter;
import com.brirario.my20.app.BaseView;
import com.brirario.my20.network.responses.FirmwareResponse;

public interface OTAContract {

    interface View extends BaseView {
        void showDialogUpdateFirmware(FirmwareResponse fwDetails);
        void eldNotConnected();
        void eldUpToDate();
        void showProgress();
        void hideProgress();
        void showUpdateSuccessDialog();
        void showUpdateFailedDialog(String error);

        /**
         * Receives a progress value to show in the updating message.
         */
        void updateProgress(Integer progress);
    }

    interface Presenter extends BasePresenter<View> {
        void getFirmwareAvailable();
        void updateEldFirmware(String fwName);
        void disconnectFromEld();
        void checkIfEldIsConnected();
    }
}
