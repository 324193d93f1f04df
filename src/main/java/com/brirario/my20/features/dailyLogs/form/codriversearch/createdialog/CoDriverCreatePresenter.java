/*
 * Validates the co-driver form, saves it through CoDriverRepository, and steers the view through
 * the validation, saving and result states. onSaveWith checks all three fields; only if none fails
 * does it put the view into saving mode and subscribe to the repository call. Success reports the
 * new id. A failure shows either a server message parsed from an HTTP error body or a generic
 * message, then unlocks the dialog. Subscriptions are collected so that clean can drop any save
 * still pending.
 */
package com.brirario.my20.features.dailyLogs.form.codriversearch.createdialog;

import com.google.gson.Gson;
import com.brirario.my20.common.wrapper.PatternWrapper;
import com.brirario.my20.features.dailyLogs.form.codriversearch.repository.CoDriverRepository;
import com.brirario.my20.network.error.ErrorArray;

import java.io.IOException;

import retrofit2.HttpException;

import rx.subscriptions.CompositeSubscription;

public class CoDriverCreatePresenter implements CoDriverCreateContract.Presenter {

    private CoDriverCreateContract.View view;
    private PatternWrapper patterns;
    private CompositeSubscription subscriptions;
    private CoDriverRepository repository;
    private Gson gson;
    /**
     * Shared by the three validators and reset to true at the start of each onSaveWith; a
     * validator can only clear it.
     */
    private boolean isFormValid;

    CoDriverCreatePresenter(CoDriverRepository repository, PatternWrapper patterns, Gson gson) {
        this.repository = repository;
        this.patterns = patterns;
        this.gson = gson;
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void setView(CoDriverCreateContract.View view) {
        this.view = view;
    }

    @Override
    public void onSaveWith(String firstName, String lastName, String email) {
        isFormValid = true;

        // Every validator runs even after one fails, so each field's error is shown or hidden on
        // the same tap; with an empty first name but a valid email and last name, only the
        // first-name error shows and nothing is saved.
        validateEmail(email);
        validateFirstName(firstName);
        validateLastName(lastName);

        if (isFormValid) {
            doSaving(firstName, lastName, email);
        }
    }

    private void doSaving(String firstName, String lastName, String email) {
        showSavingMode();
        subscriptions.add(repository.saveCoDriverWith(firstName, lastName, email)
                .subscribe(coDriver -> view.onSaveSuccess(coDriver.getId()),
                        e -> {
                            // An HTTP error may carry server messages in its body; any other
                            // failure gets only the generic message.
                            if (e instanceof HttpException) {
                                presentSaveError((HttpException) e);
                            } else {
                                view.onSaveFail();
                                view.enableButtons();
                                view.enableDialogCancelable();
                            }
                        }));
    }

    private void presentSaveError(HttpException e) {
        try {
            String jsonData = e.response().errorBody().string();
            ErrorArray errors = gson.fromJson(jsonData, ErrorArray.class);

            // Only the first message of the parsed error list is shown.
            if (errors != null && errors.hasErrors()) {
                view.onSaveFailWith(errors.get(0));
            } else {
                view.onSaveFail();
            }
        } catch (IOException | RuntimeException ex) {
            // If the body can't be read or parsed, the generic failure message is shown instead.
            view.onSaveFail();
        }
        // Runs after either outcome, so the user can correct the form and retry.
        view.enableButtons();
        view.enableDialogCancelable();
    }

    private void showSavingMode() {
        view.disableButtons();
        view.disableDialogCancelable();
        view.showSavingProgress();
    }

    private void validateEmail(String email) {
        if (!patterns.isEmailValid(email)) {
            isFormValid = false;
            view.showEmailErrorMessage();
        } else {
            view.hideEmailErrorMessage();
        }
    }

    private void validateFirstName(String firstName) {
        if (firstName.length() == 0) {
            isFormValid = false;
            view.showFirstNameErrorMessage();
        } else {
            view.hideFirstNameErrorMessage();
        }
    }

    private void validateLastName(String lastName) {
        if (lastName.length() == 0) {
            isFormValid = false;
            view.showLastNameErrorMessage();
        } else {
            view.hideLastNameErrorMessage();
        }
    }

    @Override
    public void clean() {
        if (subscriptions.hasSubscriptions()) {
            subscriptions.clear();
        }
    }

    @Override
    public void checkSavingState(boolean isSaving) {
        if (isSaving) {
            // Replays only the locked saving look; a false flag leaves the view as the layout
            // created it.
            showSavingMode();
        }
    }
}
