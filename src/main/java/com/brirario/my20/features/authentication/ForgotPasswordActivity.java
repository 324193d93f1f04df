/*
 * Lets a user request a password reset email. The email field is checked against Android's email
 * pattern, and only a valid address becomes a ForgotPasswordRequest sent through the
 * authentication service. The resulting subscription is kept so onPause can cancel it. The
 * response code decides between clearing the field with a success message and showing an error.
 */
package com.brirario.my20.features.authentication;

import android.os.Bundle;
import android.util.Patterns;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirario.my20.R;
import com.brirario.my20.features.base.BaseActivity;
import com.brirario.my20.network.api.AuthenticationService;
import com.brirario.my20.network.api.ServiceFactory;
import com.brirario.my20.network.requests.ForgotPasswordRequest;
import com.brirario.my20.network.rx.NetworkObserver;
import com.brirario.my20.utils.ViewUtils;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import rx.Subscription;

public class ForgotPasswordActivity extends BaseActivity {
    /**
     * The toolbar id comes from com.pridatra.R, while the other views use this app's R. The
     * generated binding looks them up the same way.
     */
    @BindView(com.pridatra.R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.editEmail)
    EditText editEmail;
    @BindView(R.id.buttonResetPassword)
    Button buttonResetPassword;
    /**
     * Holds the in-flight reset request; it stays null until the first valid submission.
     */
    Subscription mResetPasswordSubscription;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        initViews();
    }

    private void initViews() {
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle("");
        }
        buttonResetPassword.setOnClickListener(view -> resetPassword());
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Unsubscribing on pause stops network callbacks from touching views or showing messages
        // once the screen leaves the foreground. The null check covers a pause before any request
        // was sent.
        if (mResetPasswordSubscription != null) {
            mResetPasswordSubscription.unsubscribe();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The back arrow finishes the activity, but the return value still comes from super rather
        // than a plain true.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void resetPassword() {
        String email = editEmail.getText().toString();

        //hide the keyboard
        ViewUtils.hideKeyboard(this);

        // An empty or malformed address only shows the inline error and sends nothing.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            ViewUtils.enableError(editEmail, getString(R.string.validation_invalid_email));
        } else {
            ViewUtils.disableError(editEmail);

            ForgotPasswordRequest forgotPasswordRequest = new ForgotPasswordRequest();
            forgotPasswordRequest.setEmail(email);

            //send the reset email
            mResetPasswordSubscription = createNetworkObservable(
                    ServiceFactory.createService(AuthenticationService.class, false)
                            .forgotPassword(forgotPasswordRequest)
            ).subscribe(new NetworkObserver<Response<Void>>() {
                @Override
                public void onNotFoundError(HttpException exception) {

                }

                @Override
                public void onNext(Response<Void> response) {
                    // Only exactly 200 counts as success. Any other code reaching onNext, for
                    // example 204, shows the error message and leaves the typed email in place.
                    if (response.code() == 200) {
                        editEmail.setText("");
                        showMessage(getString(R.string.forget_password_email_sent));
                    } else {
                        showError(getString(R.string.forget_password_email_sent_error));
                    }
                }

                // hideProgress runs in both onFinished and onError, so the progress state is
                // cleared whether the request completes or fails.
                @Override
                public void onFinished() {
                    super.onFinished();

                    hideProgress();
                }

                @Override
                public void onError(Throwable error) {
                    super.onError(error);

                    hideProgress();
                }
            });
        }
    }
}
