/*
 * Runs one fingerprint authentication and shows its progress in an icon and a status text,
 * reporting the final outcome to a Callback. startListening begins authentication with a fresh
 * CancellationSignal, which stopListening cancels. The system's result callbacks update the views
 * and post a delayed Runnable on them: a success reports onAuthenticated after 1.3 s, and an error
 * or an unrecognised finger reports onError after 1.6 s.
 */
package com.brirario.my20.features.authentication.signin.dialogs;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.brirario.my20.R;

public class FingerprintUiHelper extends FingerprintManagerCompat.AuthenticationCallback {

    private static final long ERROR_TIME_OUT_MILLIS = 1600;
    private static final long SUCCESS_DELAY_MILLIS = 1300;

    ImageView iconDialog;
    TextView errorTextView;

    Callback callback;
    FingerprintManagerCompat fingerprintManager;
    CancellationSignal mCancellationSignal;

    public boolean selfCancelled = false;

    public FingerprintUiHelper(FingerprintManagerCompat fingerprintManager,
                               ImageView iconDialog, TextView txtStatus, Callback callback) {
        this.iconDialog = iconDialog;
        this.errorTextView = txtStatus;
        this.callback = callback;
        this.fingerprintManager = fingerprintManager;
    }

    private boolean isFingerprintAuthAvailable() {
        return fingerprintManager.isHardwareDetected()
                && fingerprintManager.hasEnrolledFingerprints();
    }


    public void startListening(FingerprintManagerCompat.CryptoObject cryptoObjectWrapper) {

        // Without sensor hardware or an enrolled fingerprint it returns before authenticating, so
        // no callback ever fires and the icon stays unchanged.
        if (!isFingerprintAuthAvailable()) {
            return;
        }

        selfCancelled = false;

        mCancellationSignal = new CancellationSignal();

        fingerprintManager
                .authenticate(cryptoObjectWrapper, 0, mCancellationSignal, this, null);

        iconDialog.setImageResource(R.drawable.ic_fingerprint_white_24dp);
    }

    public void stopListening() {
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
        }
        mCancellationSignal = null;
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        // Errors are shown only while selfCancelled is false, and startListening resets it to
        // false.
        if (!selfCancelled) {
            showError(errString);
        }
    }

    private void showError(CharSequence error) {
        iconDialog.setImageResource(R.drawable.ic_error_outline_black_24dp);
        errorTextView.setText(error);
        // Pending runnables are removed first, so repeated failures keep only one notifyError
        // queued and the 1600 ms wait restarts from the latest failure.
        errorTextView.removeCallbacks(resetErrorText);
        errorTextView.removeCallbacks(notifyError);
        errorTextView.postDelayed(notifyError, ERROR_TIME_OUT_MILLIS);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {

        // Removing notifyError here stops an earlier failure from reporting onError after this
        // success.
        errorTextView.removeCallbacks(resetErrorText);
        errorTextView.removeCallbacks(notifyError);

        errorTextView.setText(errorTextView.getResources().getString(R.string.dialog_fingerprint_success));

        iconDialog.setImageResource(R.drawable.ic_done_black_24dp);

        iconDialog.postDelayed(() -> {
            callback.onAuthenticated();
        }, SUCCESS_DELAY_MILLIS);

    }

    @Override
    public void onAuthenticationFailed() {
        // A single unrecognised finger therefore reaches onError and, in
        // FingerprintDialogFragment, closes the dialog 1.6 s later unless a success comes first.
        showError(iconDialog.getResources().getString(R.string.dialog_fingerprint_not_recognized));
    }

    private final Runnable notifyError = () -> callback.onError();

    /**
     * Restores the fingerprint icon and the hint text.
     */
    public Runnable resetErrorText = () -> {
        iconDialog.setImageResource(R.drawable.ic_fingerprint_white_24dp);
        errorTextView.setText(errorTextView.getResources().getString(R.string.dialog_fingerprint_hint));
    };

    public interface Callback {
        void onAuthenticated();

        void onError();
    }
}
