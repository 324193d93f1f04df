/*
 * Runs the sign-in screen. It collects the email and password, passes them to a SignInPresenter
 * built in onCreate, and carries out that presenter's view callbacks: switching between the form
 * and a loading text, snackbars, dialogs and opening the home screen. onCreate wires the
 * listeners, registers for logging-device notifications, gives the presenter its data source and
 * repository, and calls init before any login can start. A sign-in can begin from a button tap,
 * from the session's auto sign-in flag, which replays the stored encrypted session, or from
 * "email" and "pass" extras read in onResume. Results from the terms screen come back through
 * onActivityResult to the presenter.
 */
package com.brirario.my20.features.authentication.signin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.brirario.eldlogapi.ElectronicDeviceManager;
import com.brirario.eldlogapi.notification.DownloadingLogsFromServer;
import com.brirario.my20.R;
import com.brirario.my20.app.BrirarioApplication;
import com.brirario.my20.app.Session;
import com.brirario.my20.features.authentication.ForgotPasswordActivity;
import com.brirario.my20.features.authentication.SignUpActivity;
import com.brirario.my20.features.authentication.signin.dialogs.FingerprintDialogFragment;
import com.brirario.my20.features.base.BaseActivity;
import com.brirario.my20.features.home.HomeActivity;
import com.brirario.my20.features.subscription.SubscriptionDialog;
import com.brirario.my20.features.termandcondition.TermAndConditionActivity;
import com.brirario.my20.network.api.AuthenticationService;
import com.brirario.my20.network.api.ServiceFactory;
import com.brirario.my20.repositories.auth.AuthRemoteDataSource;
import com.brirario.my20.repositories.dailylog.DailyLogRemoteDataSource;
import com.brirario.my20.repositories.hosNotification.HOSRemoteDataSource;
import com.brirario.my20.services.DeviceRegistrationService;
import com.brirario.my20.utils.EncryptHelper;
import com.brirario.my20.utils.JobUtils;
import com.brirario.my20.utils.ViewUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SignInActivity extends BaseActivity implements SignInContract.View {
    /**
     * Request code for the terms screen. The presenter compares it in onActionResult to resume the
     * plain login once the terms are accepted.
     */
    public static final int TERM_CONDITION_SIMPLE_LOGIN = 8;
    private static final String FINGERPRINT_DIALOG_TAG = "fingerprint_dialog_fragment";
    /**
     * Created in onCreate and used by every click listener and lifecycle callback below, so none
     * of them may run before onCreate.
     */
    SignInContract.Presenter mPresenter;
    @BindView(R.id.editEmail)
    EditText editEmail;
    @BindView(R.id.editPassword)
    EditText editPassword;
    @BindView(R.id.buttonSignIn)
    Button buttonSignIn;
    @BindView(R.id.textSignUp)
    TextView textSignUp;
    @BindView(R.id.textForgotPassword)
    TextView textForgotPassword;
    @BindView(R.id.textVersion)
    TextView textVersion;
    @BindView(R.id.view_sign_in_user_pass)
    View signInFormContainer;
    /**
     * Bound optionally, so this stays null when the layout has no view with this id.
     * showSignInForm checks for that case.
     */
    @BindView(R.id.loadingInformationText)
    @Nullable
    TextView loadingInformation;
    FingerprintDialogFragment fingerprintDialog;
    public static boolean isImpersonating;
    private AlertDialog askForFingerprintDialog;

    /**
     * Set by signIn so that onResume does not submit the intent's credentials again when the
     * activity resumes a second time.
     */
    private boolean signedIn = false;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        ButterKnife.bind(this);
        buttonSignIn.setOnClickListener(v -> signIn());
        textForgotPassword.setOnClickListener(v ->startActivity(new Intent(this, ForgotPasswordActivity.class)));
        textSignUp.setOnClickListener(v -> startActivity(new Intent(this, SignUpActivity.class)));
        // Lets onContentDownloadingEvent receive DownloadingLogsFromServer events. onDestroy
        // removes the registration.
        ElectronicDeviceManager.instance.getNotification().register(this);
        // The terms-accepted preference is read once here and defaults to false. The presenter
        // keeps that value for its whole life.
        mPresenter = new SignInPresenter(this, new EncryptHelper(this), Session.getInstance(),
                ElectronicDeviceManager.instance.getLoggingDevice(), BrirarioApplication.getTimeZoneUtils(),
                BrirarioApplication.getPreference().get("my20.TERM_CONDITION_ACCEPTED", false));
        // Both setters run before init and before any login, because doLogin reads the auth data
        // source.
        mPresenter.setSignInDataSource(new AuthRemoteDataSource());
        mPresenter.setSignInRepository(new SignInRepository(new DailyLogRemoteDataSource(), new HOSRemoteDataSource(ServiceFactory.createService(AuthenticationService.class))));
        mPresenter.init();

        // The flag is cleared before it is used, so auto sign-in happens once. Passing true skips
        // the fingerprint prompt and logs in with the stored encrypted session.
        if (Session.getInstance().isAutoSignInEnabled()) {
            Session.getInstance().setAutoSignInEnabled(false);
            mPresenter.loginWithFingerprint(true);
        } else {
            if (getIntent() != null) {
                // Checked only when no auto sign-in runs. The subscription dialog opens only when
                // the extra is present and true.
                if (getIntent().hasExtra("my20.SUBSCRIPTION_DIALOG_KEY") && getIntent().getBooleanExtra("my20.SUBSCRIPTION_DIALOG_KEY", false)) {
                    subscriptionDialog(getString(R.string.subcription_canceled_in_app_msg));
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter takes resultCode first, the reverse of this callback's order.
        mPresenter.onActionResult(resultCode, requestCode);
    }

    @Override
    protected void onPause() {
        // The fingerprint dialog is dismissed whenever the screen leaves the foreground. It shows
        // again only through a later requestFingerprintAuth.
        if(fingerprintDialog != null && fingerprintDialog.isVisible()){
            fingerprintDialog.dismiss();
        }
        if(askForFingerprintDialog != null && askForFingerprintDialog.isShowing())
        {
            askForFingerprintDialog.dismiss();
        }
        super.onPause();
    }

    /**
     * Only the password is checked for emptiness. An empty email still reaches the presenter, and
     * validation stops before login when the password is empty.
     */
    private void signIn() {
        signedIn = true;
        String email = editEmail.getText().toString();
        String password = editPassword.getText().toString();
        ViewUtils.hideKeyboard(this);
        if (TextUtils.isEmpty(password)) {
            ViewUtils.enableError(editPassword, getString(R.string.validation_required_field));
            return;
        } else {
            ViewUtils.disableError(editPassword);
        }
        mPresenter.login(email, password);
        isImpersonating = email.contains("##");
    }

    /**
     * Unlike showSignInForm, this does not post to the UI thread. It relies on the presenter
     * calling it from doOnSubscribe on the thread that starts the login.
     */
    @Override
    public void showInfoState() {
        signInFormContainer.setVisibility(View.INVISIBLE);
        loadingInformation.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSignInForm() {
        // Posted to the UI thread because the presenter calls this from network and download error
        // callbacks.
        runOnUiThread(() -> {
            if (signInFormContainer != null) {
                signInFormContainer.setVisibility(View.VISIBLE);
            }
            if (loadingInformation != null) {
                loadingInformation.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void showSnackBarMessage(String message) {
        runOnUiThread(() -> {
            Snackbar.make(getRootView(), message, Snackbar.LENGTH_LONG).show();
        });
    }

    @Override
    public void showDownloadError() {
        runOnUiThread(() -> Snackbar.make(getRootView(), R.string.sign_in_download_error, Snackbar.LENGTH_LONG).show());
    }

    /**
     * EventBus delivers this on the main thread, so the text can be set directly. It replaces the
     * loading text while logs download.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContentDownloadingEvent(DownloadingLogsFromServer event) {
        loadingInformation.setText(R.string.downloading_content);
    }

    @Override
    public void updateTextVersion(String version) {
        textVersion.setText(version);
    }

    @Override
    public void startDeviceRegistration() {
        // Requested by the presenter once backend data has loaded.
        startService(new Intent(this, DeviceRegistrationService.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When both extras exist and no sign-in has run yet, the fields are filled and signIn runs
        // at once. A new instance launched with the same intent repeats this.
        String reminderEmail = getIntent().getStringExtra("email");
        String reminderPass = getIntent().getStringExtra("pass");
        if (reminderEmail != null && reminderPass != null) {
            if (!signedIn) {
                editPassword.setText(reminderPass);
                editEmail.setText(reminderEmail);
                signIn();
            }
        }
    }

    @Override
    public void startHomeActivity() {
        Intent intent = new Intent(SignInActivity.this, HomeActivity.class);
        // Clearing the task removes this screen from back navigation. The presenter's
        // subscriptions are released before leaving.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mPresenter.clean();
        startActivity(intent);
    }

    @Override
    public void requestFingerprintAuth(FingerprintDialogFragment.Callback callback) {
        // A new fragment is made for each request. The presenter is its callback and receives
        // onAuthenticated or onFailed. It uses the platform fragment manager, while
        // subscriptionDialog uses the support one.
        fingerprintDialog = new FingerprintDialogFragment();
        fingerprintDialog.setCallback(callback);
        fingerprintDialog.show(getFragmentManager(), FINGERPRINT_DIALOG_TAG);
    }

    @Override
    public void prepareForRemindedEmail(String emailRemainded) {
        editPassword.setVisibility(View.GONE);
        editEmail.setText(emailRemainded);
        editEmail.setEnabled(false);
        buttonSignIn.setOnClickListener(v -> {
                mPresenter.loginWithFingerprint(false);
        });
        textForgotPassword.setVisibility(View.GONE);
        textSignUp.setText(getResources().getString(R.string.sign_in_activity_action_not_you_account));
        textSignUp.setOnClickListener(
                v -> mPresenter.changeAccount()
        );
    }

    @Override
    public void showTermAndCondition(int requestCode) {
        Intent intent = new Intent(this, TermAndConditionActivity.class);
        // REORDER_TO_FRONT brings an existing terms activity forward instead of stacking a new
        // one. Its result returns with this requestCode.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void askForFingerprint() {
        // Called by the presenter after data loads. It reads the fields as they are now. In
        // reminded mode the hidden password is usually empty, so the presenter keeps the session
        // it already stored.
        mPresenter.prepareForFingerprint(editEmail.getText().toString(), editPassword.getText().toString());
    }

    @Override
    public void prepareForNormalSignIn() {
        textSignUp.setText(getResources().getString(R.string.sign_in_activity_action_sign_up));
        textSignUp.setOnClickListener(v -> startActivity(new Intent(this, SignUpActivity.class)));
        buttonSignIn.setOnClickListener(v -> signIn());
        editPassword.setVisibility(View.VISIBLE);
        editEmail.setEnabled(true);
        // The email is cleared so the locked reminded email is not carried into a normal sign-in.
        editEmail.setText("");
        textForgotPassword.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFingerprintNotAvailable() {
        showError(getString(R.string.fingerprint_not_available));
    }

    @Override
    public void subscriptionDialog(String message){
        FragmentManager fm = getSupportFragmentManager();
        SubscriptionDialog subscriptionDialog = SubscriptionDialog.newInformationInstance(message);
        subscriptionDialog.show(fm, SubscriptionDialog.class.getSimpleName());
    }

    @Override
    public void scheduleJob() {
        // The presenter asks for this only when the user's restart rule is active.
        JobUtils.scheduleRestartCycleJob(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered first, so no download event reaches views of a destroyed screen while the
        // presenter is cleaned.
        ElectronicDeviceManager.instance.getNotification().unregister(this);
        if (mPresenter != null) {
            mPresenter.clean();
        }
        super.onDestroy();
    }
}
