/*
 * Runs the driver sign-up screen. onCreate finds the form views, builds the presenter and wires
 * the address, carrier and sign-up clicks. signUp checks the form, and verifyPhoneNumber asks
 * Firebase to text a code. onActivityResult stores the address and carrier returned by their
 * screens, and once the code screen returns OK it calls createUser, which hands the form to the
 * presenter. The presenter answers through the view methods: loading, blocking the button,
 * starting the device service and going to sign-in.
 */
package com.brirario.my20.features.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brirario.eldlogapi.ElectronicDeviceManager;
import com.brirario.my20.R;
import com.brirario.my20.app.BrirarioApplication;
import com.brirario.my20.app.Session;
import com.brirario.my20.features.authentication.signin.SignInActivity;
import com.brirario.my20.features.authentication.usersignup.SignUpContract;
import com.brirario.my20.features.authentication.usersignup.SignUpPresenter;
import com.brirario.my20.features.base.BaseActivity;
import com.brirario.my20.features.splash.repository.InitialRepository;
import com.brirario.my20.models.Address;
import com.brirario.my20.models.Carrier;
import com.brirario.my20.services.DeviceRegistrationService;
import com.brirario.my20.utils.Constants;
import com.brirario.my20.utils.ViewUtils;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import java.util.concurrent.TimeUnit;

/**
 * Driver sign-up: the driver's details, a home terminal address (SignUpHomeAddressActivity) and a
 * carrier (SignUpCarrierActivity). The phone number is checked by SMS code
 * (SignUpNumberVerificationActivity) before the account is created; then the new account signs in.
 */
public class SignUpActivity extends BaseActivity implements SignUpContract.View {

    private static final String DRIVER_ROLE = "driver";

    EditText editFirstName;
    EditText editLastName;
    EditText editEmail;
    EditText editPhone;
    EditText editPassword;
    EditText editLicenseNumber;
    EditText editLicenseState;
    TextView textHomeAddress;
    TextView textCarrier;
    Button buttonSignUp;

    /**
     * homeAddress and carrier are set in onActivityResult alone. signUp stops while either is
     * null, and createUser relies on both being set.
     */
    private SignUpContract.Presenter presenter;
    private Address homeAddress;
    private Carrier carrier;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        editFirstName = findViewById(R.id.editFirstName);
        editLastName = findViewById(R.id.editLastName);
        editEmail = findViewById(R.id.editEmail);
        editPhone = findViewById(R.id.editPhone);
        editPassword = findViewById(R.id.editPassword);
        editLicenseNumber = findViewById(R.id.editLicenseNumber);
        editLicenseState = findViewById(R.id.editLicenseState);
        textHomeAddress = findViewById(R.id.textHomeAddress);
        textCarrier = findViewById(R.id.textCarrier);
        buttonSignUp = findViewById(R.id.buttonSignUp);

        // The presenter's helpers come from app-wide singletons, so BrirarioApplication.onCreate
        // must already have run.
        presenter = new SignUpPresenter(this, Session.getInstance(),
                ElectronicDeviceManager.instance.getLoggingDevice(),
                BrirarioApplication.getTimeZoneUtils(), InitialRepository.newInstance());

        // Each picker answers through onActivityResult under its request code, and only RESULT_OK
        // answers are read.
        textHomeAddress.setOnClickListener(v -> startActivityForResult(
                new Intent(this, SignUpHomeAddressActivity.class), Constants.Requests.HomeAddress));
        textCarrier.setOnClickListener(v -> startActivityForResult(
                new Intent(this, SignUpCarrierActivity.class), Constants.Requests.CreateCarrier));
        buttonSignUp.setOnClickListener(v -> signUp());
    }

    /**
     * Checks the form top to bottom, stopping at the first problem, then asks for the SMS code.
     */
    private void signUp() {
        ViewUtils.hideKeyboard(this);

        // Fields are checked in screen order. Each field that passes has its error cleared. The
        // first empty field gets the error and ends the check, so fields below it keep any earlier
        // error.
        EditText[] required = {editFirstName, editLastName, editEmail, editPhone, editPassword,
                editLicenseNumber, editLicenseState};
        for (EditText field : required) {
            if (TextUtils.isEmpty(field.getText().toString())) {
                ViewUtils.enableError(field, getString(R.string.validation_required_field));
                return;
            }
            ViewUtils.disableError(field);
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(editEmail.getText().toString()).matches()) {
            ViewUtils.enableError(editEmail, getString(R.string.validation_invalid_email));
            return;
        }
        ViewUtils.disableError(editEmail);

        // The address and carrier come from other screens, so their absence is shown with
        // showError rather than as a field error.
        if (homeAddress == null) {
            showError(R.string.sign_up_home_address_required);
            return;
        }
        if (carrier == null) {
            showError(R.string.sign_up_carrier_required);
            return;
        }

        // The typed phone text is passed on as it is; a number Firebase rejects comes back through
        // onVerificationFailed.
        verifyPhoneNumber(editPhone.getText().toString());
    }

    private void verifyPhoneNumber(String phoneNumber) {
        // The progress stays shown until one of the callbacks below hides it. The 60 seconds bound
        // Firebase's automatic reading of the code, and passing this activity ties the callbacks
        // to its lifecycle.
        showProgress();
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phoneNumber,
                60,
                TimeUnit.SECONDS,
                this,
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    // As on the verification screen, the code is always typed by the driver.
                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                        hideProgress();
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                        hideProgress();
                        showError(R.string.validation_invalid_number);
                    }

                    @Override
                    public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken resendToken) {
                        super.onCodeSent(verificationId, resendToken);
                        hideProgress();
                        // The code screen gets the verification id under "verification_code" and
                        // the number under "phone_number".
                        Intent intent = new Intent(SignUpActivity.this, SignUpNumberVerificationActivity.class);
                        intent.putExtra("verification_code", verificationId);
                        intent.putExtra("phone_number", phoneNumber);
                        startActivityForResult(intent, Constants.Requests.PhoneNumberVerification);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen leaves the stored address and carrier as they were; choosing again
        // replaces them.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case Constants.Requests.HomeAddress:
                // Only the street is shown, but the whole address is kept, because createUser also
                // needs its timezone.
                homeAddress = (Address) data.getSerializableExtra("address");
                textHomeAddress.setText(homeAddress.getStreet());
                break;
            case Constants.Requests.CreateCarrier:
                carrier = (Carrier) data.getSerializableExtra("carrier");
                textCarrier.setText(carrier.getName());
                break;
            case Constants.Requests.PhoneNumberVerification:
                // The form is read again at this point, so edits made while the code screen was
                // open are what gets sent.
                createUser();
                break;
        }
    }

    /**
     * The arguments follow the presenter's order: license number and state, names, phone, email,
     * password, carrier id, role, and the home street and timezone.
     */
    private void createUser() {
        presenter.createUser(
                editLicenseNumber.getText().toString(),
                editLicenseState.getText().toString(),
                editFirstName.getText().toString(),
                editLastName.getText().toString(),
                editPhone.getText().toString(),
                editEmail.getText().toString(),
                editPassword.getText().toString(),
                carrier.getId(),
                DRIVER_ROLE,
                homeAddress.getStreet(),
                homeAddress.getTimezone());
    }

    @Override
    public void showLoading() {
        showProgress();
    }

    @Override
    public void hideLoading() {
        hideProgress();
    }

    @Override
    public void blockButton() {
        buttonSignUp.setEnabled(false);
    }

    /**
     * The new account signs in: sign-in reads the "email" and "pass" extras and submits them.
     */
    @Override
    public void goToHome() {
        // The flags clear the task, so Back from sign-in does not lead to sign-up, and finish
        // closes this screen as well.
        hideProgress();
        Intent intent = new Intent(this, SignInActivity.class);
        intent.putExtra("email", editEmail.getText().toString());
        intent.putExtra("pass", editPassword.getText().toString());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void startDeviceService() {
        startService(new Intent(this, DeviceRegistrationService.class));
    }

    @Override
    protected void onDestroy() {
        // clean releases the presenter's subscriptions before the activity goes away.
        if (presenter != null) {
            presenter.clean();
        }
        super.onDestroy();
    }
}
