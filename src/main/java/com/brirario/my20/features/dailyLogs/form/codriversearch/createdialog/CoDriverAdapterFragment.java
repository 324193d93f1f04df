/*
 * Sits between the create dialog and CoDriverCreatePresenter as a retained child fragment with no
 * UI of its own, so the presenter and any save in progress outlive a recreated dialog. It builds
 * the presenter in onCreate and registers itself as the presenter's view. Calls from the dialog go
 * on to the presenter, and each view callback from the presenter is forwarded to mainView, the
 * dialog that most recently called setView. The presenter's subscriptions are cleared when this
 * fragment is destroyed.
 */
package com.brirario.my20.features.dailyLogs.form.codriversearch.createdialog;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.brirario.my20.common.wrapper.PatternWrapper;
import com.brirario.my20.features.dailyLogs.form.codriversearch.CoDriverFactory;

public class CoDriverAdapterFragment extends Fragment implements CoDriverCreateContract.View, CoDriverCreateContract.Presenter {
    private CoDriverCreatePresenter presenter;
    private CoDriverCreateContract.View mainView;

    public static CoDriverAdapterFragment newInstance() {
        return new CoDriverAdapterFragment();
    }

    public CoDriverAdapterFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, and with it the presenter and any save
        // subscription, instead of rebuilding them.
        setRetainInstance(true);
        setupController();
    }

    @Override
    public void onDestroy() {
        // Clears the presenter's subscriptions first, so a save that finishes later cannot call
        // back through a destroyed chain.
        presenter.clean();
        super.onDestroy();
    }

    private void setupController() {
        presenter = new CoDriverCreatePresenter(CoDriverFactory.newCoDriverRepository(), new PatternWrapper(), new Gson());
        // The presenter reports to this fragment rather than to the dialog, so the dialog can be
        // replaced without touching the presenter.
        presenter.setView(this);
    }

    @Override
    public void checkSavingState(boolean isSaving) {
        presenter.checkSavingState(isSaving);
    }

    @Override
    public void setView(CoDriverCreateContract.View view) {
        // Replaced whenever a recreated dialog reattaches; every forwarding method below needs it
        // to be set first.
        this.mainView = view;
    }

    @Override
    public void onSaveWith(String firstName, String lastName, String userName) {
        presenter.onSaveWith(firstName, lastName, userName);
    }

    @Override
    public void showEmailErrorMessage() {
        mainView.showEmailErrorMessage();
    }

    @Override
    public void hideEmailErrorMessage() {
        mainView.hideEmailErrorMessage();
    }

    @Override
    public void showFirstNameErrorMessage() {
        mainView.showFirstNameErrorMessage();
    }

    @Override
    public void hideFirstNameErrorMessage() {
        mainView.hideFirstNameErrorMessage();
    }

    @Override
    public void showLastNameErrorMessage() {
        mainView.showLastNameErrorMessage();
    }

    @Override
    public void hideLastNameErrorMessage() {
        mainView.hideLastNameErrorMessage();
    }

    @Override
    public void onSaveSuccess(int driverId) {
        mainView.onSaveSuccess(driverId);
    }

    @Override
    public void onSaveFail() {
        mainView.onSaveFail();
    }

    @Override
    public void onSaveFailWith(String message) {
        mainView.onSaveFailWith(message);
    }

    @Override
    public void showSavingProgress() {
        mainView.showSavingProgress();
    }

    @Override
    public void disableButtons() {
        mainView.disableButtons();
    }

    @Override
    public void disableDialogCancelable() {
        mainView.disableDialogCancelable();
    }

    @Override
    public void enableButtons() {
        mainView.enableButtons();
    }

    @Override
    public void enableDialogCancelable() {
        mainView.enableDialogCancelable();
    }

    @Override
    public void clean() {

    }
}
