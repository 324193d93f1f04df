/*
 * Declares the calls that pass between the ELD status screen and its presenter. The presenter
 * loads user, device and ELD data and pushes each result to the view through the View methods.
 */
package com.brirario.my20.features.settings.eldstatus;

import com.brirario.eldlogapi.ElectronicLoggingDevice;
import com.brirario.eldlogapi.eldconnection.model.EldStatus;
import com.brirario.my20.app.BasePresenter;
import com.brirario.my20.app.BaseView;
import com.brirario.my20.models.eld.EldInformationModel;

public interface EldStatusContract {
    interface View extends BaseView {

        void showUserInformation(String email, String id);

        void showDeviceInformation();

        /**
         * Receives the connection state on every poll, whether the device is connected or not.
         */
        void presentEldStatus(EldStatus eldStatus);

        void checkEldStatus();

        void presentApiVersion(String apiVersion);

        void showTruckNumber(String number);

        void presentEldInformation(EldInformationModel information);

        /**
         * Used instead of the three detail calls when the polled state is anything other than
         * connected.
         */
        void presentEmptyEld();
    }

    interface Presenter extends BasePresenter<EldStatusContract.View> {
        void loadUserInformation();

        void loadDeviceInformation();

        void loadEldInformation();

        /**
         * Must be called before loadEldInformation, because every polling tick dereferences this
         * device.
         */
        void setLogApi(ElectronicLoggingDevice logApi);
    }
}
