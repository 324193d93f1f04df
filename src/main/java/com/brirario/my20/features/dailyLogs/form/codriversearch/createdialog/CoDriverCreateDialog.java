/*
 * Shows the co-driver creation form as a dialog and renders the states that the presenter drives.
 * When its view is created, it finds or adds the retained CoDriverAdapterFragment in its child
 * fragment manager and registers itself as that fragment's view. Save sends the three field texts
 * through that fragment, and the results come back as the View callbacks. Whether saving was in
 * progress is written to the saved state and replayed on recreation. The hosting context must
 * implement CoDriverCreateListener to learn the new driver's id or a cancellation.
 */
package com.brirario.my20.features.dailyLogs.form.codriversearch.createdialog;

import android.animation.Animator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brirario.my20.R;

/**
 * Stuff UI and UI action of Driver creating
 */

public class CoDriverCreateDialog extends DialogFragment implements CoDriverCreateContract.View {

    private static final String TAG = "CoDriverCreateDialog";
    private static final String SAVING_KEY = "my20.SAVING_KEY";

    public static void showCreateDialog(FragmentManager manager) {
        CoDriverCreateDialog dialog = new CoDriverCreateDialog();
        dialog.show(manager, TAG);
    }

    public interface CoDriverCreateListener {
        void onSuccess(int driverId);
        void onCancel();
    }

    @BindView(R.id.first_name_edit)
    EditText firstName;
    @BindView(R.id.last_name_edit)
    EditText lastName;
    @BindView(R.id.email_edit)
    EditText email;
    @BindView(R.id.saving_progress)
    ProgressBar savingProgress;
    @BindView(R.id.saving_state_label)
    TextView savingLabel;
    @BindView(R.id.save_button)
    Button saveButton;
    @BindView(R.id.cancel_button)
    Button cancelButton;
    @BindView(R.id.error_view_reveal)
    View errorReveal;
    @BindView(R.id.driver_icon)
    ImageView driverIcon;

    private CoDriverCreateListener stateListener;
    private CoDriverAdapterFragment subject;

    /**
     * Factor 2 makes the reveal's progress follow the fourth power of elapsed time, so it starts
     * slowly and then speeds up.
     */
    private final AccelerateInterpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator(2);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement the listener; otherwise the cast fails here and is
        // rethrown with a message that names the requirement.
        try {
            stateListener = (CoDriverCreateListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity or FragmentActivity must implement CoDriverCreateListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.co_driver_create_dialog, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before checkSavingState below, because subject stays null until it is set here.
        setupStateAdapter();
        if (savedInstanceState != null) {
            subject.checkSavingState(savedInstanceState.getBoolean(SAVING_KEY));
        }
    }

    private void setupStateAdapter() {
        // After recreation, the retained adapter is found again by tag in the child manager, so a
        // save started earlier keeps reporting to the new dialog; a new adapter is added only on
        // first creation.
        subject = ((CoDriverAdapterFragment) getChildFragmentManager().findFragmentByTag(TAG));
        if (subject == null) {
            subject = CoDriverAdapterFragment.newInstance();
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.empty_driver_container, subject, TAG)
                    .commit();
        }
        subject.setView(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The progress bar is visible only between showSavingProgress and a failure, so true here
        // means a save was still pending; after a failed save this stores false and the buttons
        // are not disabled again.
        outState.putBoolean(SAVING_KEY, savingProgress.getVisibility() == View.VISIBLE);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDetach() {
        stateListener = null;
        super.onDetach();
    }

    @Override
    public void showEmailErrorMessage() {
        email.setError(getString(R.string.validation_invalid_email));
    }

    @Override
    public void hideEmailErrorMessage() {
        email.setError(null);
    }

    @Override
    public void showFirstNameErrorMessage() {
        firstName.setError(getString(R.string.validation_required_field));
    }

    @Override
    public void hideFirstNameErrorMessage() {
        firstName.setError(null);
    }

    @Override
    public void showLastNameErrorMessage() {
        lastName.setError(getString(R.string.validation_required_field));
    }

    @Override
    public void hideLastNameErrorMessage() {
        lastName.setError(null);
    }

    @Override
    public void showSavingProgress() {
        // Clears the look left by an earlier failure: the error reveal is hidden, and the label
        // goes back from white to its normal colour.
        errorReveal.setVisibility(View.INVISIBLE);
        savingLabel.setText(R.string.saving);
        savingLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.armadillo));
        savingProgress.setVisibility(View.VISIBLE);
        savingLabel.setVisibility(View.VISIBLE);
        driverIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    public void disableButtons() {
        saveButton.setEnabled(false);
        cancelButton.setEnabled(false);
    }

    @Override
    public void disableDialogCancelable() {
        setCancelable(false);
    }

    @Override
    public void enableButtons() {
        saveButton.setEnabled(true);
        cancelButton.setEnabled(true);
    }

    @Override
    public void enableDialogCancelable() {
        setCancelable(true);
    }

    @Override
    public void onSaveSuccess(int driverId) {
        // No re-enabling is needed on success because the dialog closes.
        stateListener.onSuccess(driverId);
        dismiss();
    }

    @Override
    public void onSaveFail() {
        savingLabel.setText(R.string.saving_error);
        updateHeaderForError();
    }

    @Override
    public void onSaveFailWith(String message) {
        savingLabel.setText(message);
        updateHeaderForError();
    }

    private void updateHeaderForError() {
        revealErrorBackground();
        // Together with the white label, this switches the header from its progress state to its
        // error state; the presenter re-enables the buttons separately.
        savingProgress.setVisibility(View.INVISIBLE);
        savingLabel.setTextColor(Color.WHITE);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Reached when the dialog is cancelled by back press or an outside touch; dismiss() from
        // the cancel button does not come through here, so the listener hears onCancel once either
        // way.
        super.onCancel(dialog);
        if (stateListener != null) {
            stateListener.onCancel();
        }
    }

    private void revealErrorBackground() {

        // Grows a circle from the view's centre, from radius 0 up to the view's full width; a 400
        // by 120 view starts at (200, 60) and ends at radius 400.
        Animator animator = ViewAnimationUtils.createCircularReveal(errorReveal,
                errorReveal.getWidth() / 2,
                errorReveal.getHeight() / 2,
                0,
                errorReveal.getWidth());

        animator.setInterpolator(ACCELERATE_INTERPOLATOR);
        // Made visible before starting, so the first frames of the reveal are drawn.
        errorReveal.setVisibility(View.VISIBLE);
        animator.start();
    }

    @OnClick(R.id.save_button)
    public void onSaveClick() {
        // Validation and saving happen in the presenter; this only collects the raw, untrimmed
        // texts.
        subject.onSaveWith(firstName.getText().toString(), lastName.getText().toString(), email.getText().toString());
    }

    @OnClick(R.id.cancel_button)
    public void onCancelClick() {
        if (stateListener != null) {
            stateListener.onCancel();
        }
        dismiss();
    }
}
