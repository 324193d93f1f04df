/*
 * Sends user and device details to the remote profile source. updateUserInfo builds a request from
 * the app version, the Android release with its VERSION_CODES name and the device model, then maps
 * the returned user to 0 so it can be zipped with other loaders. The other two methods pass
 * straight through to the same source.
 */
package com.brirario.my20.features.authentication.signin.backendloaders;

import android.os.Build;

import com.jaredrummler.android.device.DeviceName;
import com.brirario.my20.features.authentication.signin.SignInActivity;
import com.brirario.my20.models.User;
import com.brirario.my20.network.requests.UserUpdateRequest;
import com.brirario.my20.repositories.user.UserProfileRemoteDataSource;

import java.lang.reflect.Field;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class UserLoader {
    private final String OPERATIVE_SYSTEM_NAME = "android";
    private CompositeSubscription subscriptions = new CompositeSubscription();

    private UserProfileRemoteDataSource userDataRemote;

    public UserLoader(UserProfileRemoteDataSource dataSource) {
        userDataRemote = dataSource;
    }

    public Observable<Integer> updateUserInfo() {
        UserUpdateRequest userUpdate = buildRequest();

        return userDataRemote.updateUserInfo(userUpdate).map(user -> 0);
    }

    public Observable<User> updateDisplaySleepTime(int time) {
        UserUpdateRequest request = new UserUpdateRequest();
        // Only the sleep time is set, so this request carries no device fields.
        request.setDisplaySleepTime(time);
        return userDataRemote.updateUserInfo(request);
    }

    public Observable<User> fetchUserInfo() {
        return userDataRemote.fetchUserInfo();
    }

    private UserUpdateRequest buildRequest() {
        UserUpdateRequest req = new UserUpdateRequest();
        // While impersonating, the request is returned with no fields set.
        if (SignInActivity.isImpersonating) {
            return req;
        }
        // %S upper-cases its argument, which leaves digits unchanged, so this yields "21.12.1 -
        // 152".
        String appVersion = String.format("%s - %S", "21.12.1", 152);

        String deviceOS = android.os.Build.VERSION.RELEASE;
        String osName = "";


        // Find the VERSION_CODES name matching the running SDK level
        Field[] fields = Build.VERSION_CODES.class.getFields();
        for (Field field : fields) {
            String fieldName = field.getName();
            int fieldValue = -1;

            try {
                // The fields are static, so the object argument is ignored; a failed read leaves
                // fieldValue at -1, which never equals SDK_INT.
                fieldValue = field.getInt(new Object());
            } catch (IllegalArgumentException e) {
                Timber.e(e);
            } catch (IllegalAccessException e) {
                Timber.e(e);
            } catch (NullPointerException e) {
                Timber.e(e);
            }

            // The loop does not stop at a match, so if two constants share the running level, the
            // last one in getFields order wins.
            if (fieldValue == android.os.Build.VERSION.SDK_INT) {
                osName = fieldName;
            }
        }

        if (osName != null && osName.length() > 0) {
            char first = osName.toLowerCase().charAt(0);
            // Only the first letter is checked: on level 23 the constant is M, giving Marshmallow;
            // names not starting with m, n or o stay as the raw constant name.
            switch (first) {
                case 'm':
                    osName = "Marshmallow";
                    break;
                case 'n':
                    osName = "Nougat";
                    break;
                case 'o':
                    osName = "Oreo";
                    break;
            }
        }

        String deviceModel = DeviceName.getDeviceName();

        // For example, a model X on level 24 with release 7.0 gives "X - Nougat 7.0".
        String deviceType = String.format("%s - %s %s", deviceModel, osName, deviceOS);

        appVersion = appVersion.replace("QA-","");

        Timber.d("Aaap app version %s", appVersion);

        req.setDeviceAppVersion(appVersion);
        req.setDeviceOs(OPERATIVE_SYSTEM_NAME);
        req.setDeviceType(deviceType);

        return req;
    }

}
