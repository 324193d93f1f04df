/*
 * Lets the user set a new password. The form checks that the password is not empty and matches its
 * confirmation, then sends both through AuthenticationService as an Rx call. On success it shows a
 * message and copies the new password into the Session user. On failure it shows the server's
 * reason parsed from the error body, or else the HTTP status message. The pending call is kept in
 * a field and cancelled in onPause.
 */
package com.brirario.my20.features.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.brirario.my20.R;
import com.brirario.my20.app.Session;
import com.brirario.my20.features.base.BaseActivity;
import com.brirario.my20.network.api.AuthenticationService;
import com.brirario.my20.network.api.ServiceFactory;
import com.brirario.my20.network.requests.ChangePasswordRequest;
import com.brirario.my20.network.responses.BaseResponse;
import com.brirario.my20.network.rx.NetworkObserver;
import com.brirario.my20.utils.ViewUtils;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import rx.Subscription;

public class ChangePasswordActivity extends BaseActivity {
    @BindView(com.pridatra.R.id.toolbar) Toolbar toolbar;

    @BindView(R.id.editPassword) EditText editPassword;
    @BindView(R.id.editConfirmPassword) EditText editConfirmPassword;
    @BindView(R.id.buttonChangePassword) Button buttonChangePassword;

    /**
     * The latest change-password call; onPause unsubscribes it, so no result is delivered after
     * the screen is left.
     */
    Subscription mChangePasswordSubscription;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_password_settings);

        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(R.string.settings_activity_change_password);
        }

        buttonChangePassword.setOnClickListener(view -> changePassword());
    }

    private void changePassword() {
        // Checks stop at the first failure, and each field's error is cleared only once its own
        // check passes. For "abc" and "abd", the first error clears and the confirmation field
        // shows the mismatch text.
        if (TextUtils.isEmpty(editPassword.getText().toString())) {
            ViewUtils.enableError(editPassword, getString(R.string.validation_required_field));
            return;
        }

        ViewUtils.disableError(editPassword);

        // Exact, case-sensitive String.equals; an empty pair never gets here because the first
        // check already returned.
        if (!editConfirmPassword.getText().toString().equals(editPassword.getText().toString())) {
            ViewUtils.enableError(editConfirmPassword, getString(R.string.validation_password_confirmation_mismatch));
            return;
        }

        ViewUtils.disableError(editConfirmPassword);

        ChangePasswordRequest request = new ChangePasswordRequest();
        request.getUser().setPassword(editPassword.getText().toString());
        request.getUser().setPasswordConfirmation(editConfirmPassword.getText().toString());

        AuthenticationService service = ServiceFactory.createService(AuthenticationService.class, true);

        mChangePasswordSubscription = createNetworkObservable(service.changePassword(request))
                .subscribe(new NetworkObserver<Response<Void>>() {
                    @Override public void onNext(Response<Void> response) {
                        // isSuccessful covers any 2xx status; the body is Void, so only the status
                        // is used.
                        if (response.isSuccessful()) {
                            showMessage("Your password has been changed");
                            Session.getInstance().getUser().setPassword(editPassword.getText().toString());
                        }
                        else {
                            try {
                                // Any failure while reading or parsing the error body, such as a
                                // null body, malformed JSON or a null parse result, lands in the
                                // catch and shows response.message().
                                final String responseBodyError = response.errorBody().string();
                                Gson gson = new Gson();
                                BaseResponse baseResponse = gson.fromJson(responseBodyError, BaseResponse.class);
                                showError(baseResponse.getReason());
                            } catch (Exception e) {
                                showError(response.message());
                            }
                        }
                    }

                    @Override public void onNotFoundError(HttpException e) { }

                    // Both the completion path and the error path hide the progress indicator
                    // after NetworkObserver's own handling.
                    @Override public void onFinished() {
                        super.onFinished();
                        hideProgress();
                    }

                    @Override public void onError(Throwable throwable) {
                        super.onError(throwable);
                        hideProgress();
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (null != mChangePasswordSubscription) mChangePasswordSubscription.unsubscribe();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) finish();

        return super.onOptionsItemSelected(item);
    }
}
