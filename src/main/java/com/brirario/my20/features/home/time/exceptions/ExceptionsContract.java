/*
 * Pairs the exceptions screen with its presenter. The presenter pushes the list, dialogs,
 * navigation and refreshes through View, and View passes user actions to Presenter.
 */
package com.brirario.my20.features.home.time.exceptions;

import com.brirario.my20.app.BasePresenter;
import com.brirario.my20.app.BaseView;
import com.brirario.my20.models.settings.ExceptionView;

import java.util.List;

public interface ExceptionsContract {

    interface View extends BaseView {

        void setActiveExceptions(List<ExceptionView> exceptionViews);

        void showProgress();

        void hideProgress();

        /**
         * key is a string resource id shown as the dialog message.
         */
        void dialogException(int key);

        /**
         * type is inserted into the placeholder of the string resource named by key.
         */
        void dialogException(int key, String type);

        void dialogShowCantBeActivated(String exemptionName, String notAllowedExemptionName);

        void goToMapPinSelection(String exemptionType);

        void runExceptionsService();

        /**
         * The first argument is the type being enabled, and the second is the active type the
         * dialog asks the user to turn off.
         */
        void setExceptionCheckDialog(ExceptionView exceptionViewToEnable, ExceptionView exceptionViewToDisable);

        void updateRecycler();
    }

    interface Presenter extends BasePresenter<View> {

        void getActiveExceptions();

        void checkException(ExceptionView exceptionView);

        void checkDriverStatus(ExceptionView exceptionView);

        /**
         * Continues a start after map selection, using the chosen coordinates.
         */
        void startException(String type, Double lat, Double lon);

        void startException(ExceptionView exceptionView);

        void stopException(ExceptionView exceptionView);

        void setDutyWindowIsRunning(Boolean isDutyWindowRunning);
    }
}
