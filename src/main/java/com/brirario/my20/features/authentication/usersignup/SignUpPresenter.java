/*
 * Turns sign-up form input into a User and sends it through the repository's sign-up call. It then
 * drives the view: loading first, then the home screen or an error message. Error text is taken
 * from the server's JSON error body when it parses, and otherwise from the exception's message.
 * The one outstanding request is kept in a subscription holder so that clean() can cancel it when
 * the view goes away.
 */
package com.brirario.my20.features.authentication.usersignup;

import com.google.gson.Gson;
import com.brirario.eldlogapi.ElectronicLoggingDevice;
import com.brirario.my20.app.Session;
import com.brirario.my20.features.splash.repository.InitialRepository;
import com.brirario.my20.models.User;
import com.brirario.my20.models.eld.Vehicle;
import com.brirario.my20.network.responses.BaseResponse;
import com.brirario.my20.network.rx.NetworkObserver;
import com.brirario.my20.utils.TimeZoneUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.adapter.rxjava.HttpException;

import rx.internal.subscriptions.SequentialSubscription;

public class SignUpPresenter implements SignUpContract.Presenter {
    private SignUpContract.View view;
    private Session session;
    private ElectronicLoggingDevice logModule;
    private TimeZoneUtils timeZoneUtils;
    private InitialRepository initialRepository;
    /**
     * Holds the in-flight sign-up subscription; clean() unsubscribes it.
     */
    private SequentialSubscription subscription = new SequentialSubscription();

    public SignUpPresenter(SignUpContract.View view, Session session, ElectronicLoggingDevice logModule,
                           TimeZoneUtils timeZoneUtils, InitialRepository initialRepository) {
        this.view = view;
        this.session = session;
        this.logModule = logModule;
        this.timeZoneUtils = timeZoneUtils;
        this.initialRepository = initialRepository;

    }

    /**
     * Loading is shown before the request starts. On success it is not hidden here, because the
     * view leaves for the home screen. Both error paths hide it before showing a message.
     */
    @Override
    public void createUser(String licenseNumber, String licenseState, String firstName, String lastName, String phone, String email, String password, int carrierId, String role, String homeTerminalAddress, String timeZone) {
        view.showLoading();
        User user = new User();
        user.setLicenseNumber(licenseNumber);
        user.setLicenseState(licenseState);
        user.setFirstName(firstName);
        user.setLastName(lastName);
        user.setEmail(email);
        user.setCarrierId(carrierId);
        user.setPhone(phone);
        user.setPassword(password);
        user.setRole(role);
        user.setHomeTerminalAddress(homeTerminalAddress);
        user.setTimeZone(timeZone);

        // The observer's callbacks call straight into the view, so the view must still be alive
        // when they run, or clean() must have run first.
        subscription.set(initialRepository.doSignUp(user).subscribe(new NetworkObserver<User>() {
            @Override
            public void onNext(User response) {
                view.goToHome();
            }

            @Override
            public void onUnauthorizedError(HttpException error) {
                hideLoading();
                try {
                    // If the error body holds JSON such as a reason field, that reason is shown. A
                    // missing body, unreadable JSON or a null response all fall into the catch and
                    // show the exception's message instead.
                    BaseResponse response = new Gson().fromJson(error.response().errorBody().string(), BaseResponse.class);
                    view.showError(response.getReason());
                } catch (Exception e) {
                    view.showError(error.getLocalizedMessage());
                }
            }

            @Override
            public void onError(Throwable error) {
                // The base observer's handling runs first, and the local recovery follows.
                super.onError(error);

                hideLoading();
                try {
                    // A non-HTTP failure, such as a dropped connection, fails this cast. The catch
                    // then shows the throwable's own message.
                    retrofit2.HttpException httpError = ((retrofit2.HttpException) error);
                    BaseResponse response = new Gson().fromJson(httpError.response().errorBody().string(), BaseResponse.class);
                    view.showError(response.getReason());
                } catch (Exception e) {
                    view.showError(error.getLocalizedMessage());
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            private void hideLoading() {
                view.hideLoading();
            }
        }));
    }

    /**
     * Normalises each vehicle's MAC address by removing colons and lowercasing it, so
     * "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff". A vehicle with a null MAC would throw.
     */
    private List<String> allowedMac(List<Vehicle> vehicles) {
        List<String> macAddress = new ArrayList<>();
        for (Vehicle vehicle : vehicles) {
            macAddress.add(vehicle.getMacAddress().replace(":", "").toLowerCase());
        }
        return macAddress;
    }

    @Override
    public void clean() {
        // Cancels any pending sign-up so no callback reaches a destroyed view; repeat calls do
        // nothing.
        if(!subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
    }
}
