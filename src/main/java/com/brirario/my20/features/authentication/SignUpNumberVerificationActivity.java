/*
 * Confirms a phone number on a sign-up screen by signing in to Firebase with a verification id
 * passed in through the intent and a code the user types. onCreate reads the "verification_code"
 * and "phone_number" extras, wires the verify button and a "send again" link, and colours part of
 * that link's text. The link asks the user to confirm the number. Yes requests a new code and
 * replaces the stored id when it arrives; no ends the screen with RESULT_CANCELED. verify()
 * finishes with RESULT_OK only after a successful sign-in, and each failure path hides the
 * progress and shows an invalid-code error.
 */
package com.brirario.my20.features.authentication;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.brirario.my20.R;
import com.brirario.my20.features.base.BaseActivity;
import com.brirario.my20.utils.ViewUtils;

import java.util.concurrent.TimeUnit;

public class SignUpNumberVerificationActivity extends BaseActivity {

    @BindView(R.id.editVerification)
    EditText editVerification;
    @BindView(R.id.buttonVerify)
    Button buttonVerify;
    @BindView(R.id.textSendAgain)
    TextView textSendAgain;

    /**
     * Holds the Firebase verification id, not the code the user types; it starts from the intent
     * extra and is replaced by onCodeSent after a resend.
     */
    private String verificationCode;
    private String phoneNumber;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_number_verification);
        ButterKnife.bind(this);

        verificationCode = getIntent().getStringExtra("verification_code");
        phoneNumber = getIntent().getStringExtra("phone_number");

        buttonVerify.setOnClickListener(view -> verify());

        textSendAgain.setOnClickListener(view -> {
            ViewUtils.hideKeyboard(this);
            new MaterialDialog.Builder(this)
                    .content("Is this your phone number? " + phoneNumber)
                    .positiveText("Yes")
                    .negativeText("No")
                    .onPositive((dialog, action) -> {
                        showProgress();
                        // Requests a new code for the same number with a 60-second timeout;
                        // passing the activity ties the callbacks to its lifecycle.
                        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                                phoneNumber,
                                60,
                                TimeUnit.SECONDS,
                                this,
                                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                                    // Instant or automatic verification only dismisses the
                                    // progress; signing in still goes through verify().
                                    @Override
                                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                                        hideProgress();
                                    }

                                    @Override
                                    public void onVerificationFailed(FirebaseException e) {
                                        hideProgress();

                                        hideProgress();
                                        showError(R.string.validation_invalid_number);
                                    }

                                    @Override
                                    public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken resendToken) {
                                        super.onCodeSent(verificationId, resendToken);

                                        hideProgress();

                                        hideProgress();
                                        // Later verify() calls pair typed codes with this new id.
                                        verificationCode = verificationId;
                                    }
                                }
                        );
                    })
                    .onNegative((dialog, action) -> {
                        setResult(RESULT_CANCELED);
                        finish();
                    })
                    .show();
        });

        SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.sign_up_number_verification_activity_send_again));
        // Colours characters 25 through 34 of the resource string; the string must be at least 35
        // characters long or setSpan throws.
        builder.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.crusta)),
                25, 35,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );

        textSendAgain.setText(builder);
    }

    private void verify() {
        ViewUtils.hideKeyboard(this);
        showProgress();

        String code = editVerification.getText().toString();

        // A missing id or empty input fails early, before getCredential is reached.
        if (verificationCode == null || verificationCode.length() == 0 || code.length() == 0) {
            hideProgress();
            showError(R.string.validation_invalid_code);
            return;
        }

        // getCredential can throw on bad arguments, so any exception becomes the same invalid-code
        // error.
        try {
            PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationCode, code);

            FirebaseAuth.getInstance().signInWithCredential(credential)
                    .addOnCompleteListener(this, task -> {
                        if (task.isSuccessful()) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            hideProgress();
                            showError(R.string.validation_invalid_code);
                        }
                    });
        } catch (Exception e) {
            hideProgress();
            showError(R.string.validation_invalid_code);
        }
    }
}
