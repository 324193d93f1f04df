/*
 * Registers the device's Firebase Instance ID token with the backend when this IntentService
 * handles an intent. The token is fetched on the worker thread and posted only while the Session
 * holds a user, and the returned device is saved in the Session. Exceptions raised while fetching
 * are logged, not propagated.
 */
package com.brirario.my20.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.Nullable;

import com.google.firebase.iid.FirebaseInstanceId;
import com.brirario.my20.app.Session;
import com.brirario.my20.network.api.DeviceService;
import com.brirario.my20.network.api.ServiceFactory;
import com.brirario.my20.network.requests.DeviceRequest;

import timber.log.Timber;

public class DeviceRegistrationService extends IntentService {

    private static final String TAG = "DEVICE_REGISTRATION_SERVICE";

    public DeviceRegistrationService() {
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return super.onStartCommand(intent, flags, startId);
        } else {
            return super.onStartCommand(intent, flags, startId);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // The lock is the shared string constant, so registrations from any instance of this
            // class run one at a time.
            synchronized (TAG) {
                // Get updated InstanceID token.
                String refreshedToken = FirebaseInstanceId.getInstance().getToken();
                sendRegistrationToServer(refreshedToken);
            }
        } catch (Exception e) {
            Timber.e(e, "Error Registering Device");
        }
    }

    private void sendRegistrationToServer(String refreshedToken) {
        // Without a logged-in user nothing is sent and the token is dropped.
        if (Session.getInstance().getUser() == null) return;

        DeviceRequest deviceRequest = new DeviceRequest();
        deviceRequest.setToken(refreshedToken);
        // Network errors reach the second callback and are logged there, not caught by the try in
        // onHandleIntent.
        ServiceFactory.createService(DeviceService.class)
                .register(deviceRequest)
                .subscribe(
                        deviceResponse -> Session.getInstance().saveDevice(deviceResponse.getDevice()),
                        throwable -> Timber.e(throwable, "Error Registering Device")
                );
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
    }

}
