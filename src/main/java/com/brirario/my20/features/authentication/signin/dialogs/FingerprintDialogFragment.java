/*
 * Shows a fingerprint prompt as a dialog and turns the helper's outcome into one call on the
 * caller's Callback. The view is inflated and bound, then onViewCreated creates a
 * FingerprintUiHelper over the icon and status text. onResume starts listening with the crypto
 * object stored earlier and onPause stops it, so listening runs only between resume and pause. A
 * success or error from the helper is forwarded and the dialog dismissed; the cancel button
 * dismisses without notifying the Callback.
 */
package com.brirario.my20.features.authentication.signin.dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirario.my20.R;

public class FingerprintDialogFragment extends DialogFragment implements FingerprintUiHelper.Callback {

    @BindView(R.id.backup_container)
    View backupContent;
    @BindView(R.id.cancel_button)
    TextView cancelButton;
    @BindView(R.id.fingerprint_container)
    View fingerprintContainer;
    @BindView(R.id.new_fingerprint_enrolled_description)
    TextView fingerprintEnrolledTextView;
    @BindView(R.id.password_description)
    TextView passwordDescriptionTextView;
    @BindView(R.id.password)
    EditText passwordEditText;
    @BindView(R.id.use_fingerprint_in_future_check)
    CheckBox useFingerprintFutureCheckBox;
    @BindView(R.id.fingerprint_icon)
    ImageView dialogIcon;
    @BindView(R.id.fingerprint_status)
    TextView statusText;

    FingerprintUiHelper fingerprintUiHelper;
    FingerprintManagerCompat.CryptoObject mCryptoObject;
    Callback callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog's content is set, and at this
        // point that has not happened yet.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.dialog_fingerprint, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cancelButton.setOnClickListener(view1 -> {
            dismiss();
        });

        fingerprintUiHelper = new FingerprintUiHelper(
                FingerprintManagerCompat.from(getActivity()),
                dialogIcon,
                statusText,
                this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // setCrytoObject must be called before the dialog resumes, or null is passed on to
        // authenticate.
        fingerprintUiHelper.startListening(mCryptoObject);
    }

    @Override
    public void onPause() {
        super.onPause();
        fingerprintUiHelper.stopListening();
    }

    public void setCrytoObject(FingerprintManagerCompat.CryptoObject c) {
        this.mCryptoObject = c;
    }

    /**
     * Must be set before any result arrives, because onAuthenticated and onError call it without a
     * null check.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onAuthenticated() {
        callback.onAuthenticated();
        dismiss();
    }

    @Override
    public void onError() {
        callback.onFailed();
        dismiss();
    }

    public interface Callback {
        void onAuthenticated();

        void onFailed();
    }
}
