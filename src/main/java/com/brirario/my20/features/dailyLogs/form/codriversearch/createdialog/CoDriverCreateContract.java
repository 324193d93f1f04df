/*
 * Declares the two sides of the co-driver creation form. View receives the validation,
 * saving-progress and save-result callbacks, and Presenter takes the form input and restores
 * saving mode. CoDriverAdapterFragment implements both sides and relays between them.
 */
package com.brirario.my20.features.dailyLogs.form.codriversearch.createdialog;

import com.brirario.my20.app.BasePresenter;
import com.brirario.my20.app.BaseView;

/**
 * Stuff driver creating dialog
 */
public interface CoDriverCreateContract {

    interface View extends BaseView {
        // Field validation
        void showEmailErrorMessage();
        void hideEmailErrorMessage();
        void showFirstNameErrorMessage();
        void hideFirstNameErrorMessage();
        void showLastNameErrorMessage();
        void hideLastNameErrorMessage();

        // Save events
        void onSaveSuccess(int driverId);
        void onSaveFail();
        void onSaveFailWith(String message);

        void showSavingProgress();
        void disableButtons();
        void disableDialogCancelable();
        void enableButtons();
        void enableDialogCancelable();
    }

    interface Presenter extends BasePresenter<View> {
        void setView(View view);
        /**
         * The third argument carries the email field's text, as the dialog passes it.
         */
        void onSaveWith(String firstName, String lastName, String userName);
        void checkSavingState(boolean isSaving);
    }
}
