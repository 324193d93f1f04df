/*
 * Base RxJava observer for network calls that turns failures into toasts or session clearing,
 * leaving onNext to subclasses. onError logs the throwable and sorts it by HTTP status or
 * exception type into one hook method. It then calls onFinished. onCompleted calls only
 * onFinished, so under the Rx contract onFinished runs once at the end of either path. Subclasses
 * override hooks to change how a given failure is handled.
 */
package com.brirario.my20.network.rx;

import android.content.Context;
import android.widget.Toast;

import com.brirario.my20.R;
import com.brirario.my20.app.BrirarioApplication;
import com.brirario.my20.app.Session;
import com.brirario.my20.utils.EventBus;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observer;

import timber.log.Timber;

public abstract class NetworkObserver<T> implements Observer<T> {

    /**
     * Empty by default; it is the single place that runs after both success and failure.
     */
    public void onFinished() {
    }

    /**
     * A 401 clears the stored session and posts MultipleUserSessions401 on the app event bus; the
     * exception itself is not used here.
     */
    public void onUnauthorizedError(HttpException e) {
        Session.getInstance().clear();
        EventBus.getInstance().post(EventBus.Events.MultipleUserSessions401);
    }

    public void onInternalError() {
        Context applicationContext = BrirarioApplication.getInstance();
        Toast.makeText(applicationContext, applicationContext.getResources().
                getString(R.string.error_network_server_error), Toast
                .LENGTH_SHORT).show();
    }

    /**
     * A 404 shows the same server-error text as onInternalError, not a separate not-found message.
     */
    public void onNotFoundError(HttpException e) {
        Context applicationContext = BrirarioApplication.getInstance();
        Toast.makeText(applicationContext, applicationContext.getResources().
                getString(R.string.error_network_server_error), Toast
                .LENGTH_SHORT).show();
    }

    public void onTimeOutError() {
        Context applicationContext = BrirarioApplication.getInstance();
        Toast.makeText(applicationContext, applicationContext.getResources().
                getString(R.string.error_network_no_internet_connection), Toast.LENGTH_SHORT)
                .show();
    }

    public void onNetworkError() {
        Context applicationContext = BrirarioApplication.getInstance();
        Toast.makeText(applicationContext, applicationContext.getResources().
                getString(R.string.error_network_no_internet_connection), Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Empty by default, so a failure routed here is only logged unless a subclass overrides it.
     */
    public void onUnspecifiedError() {
    }

    public void onVersionNotSupportedError() {
        Context applicationContext = BrirarioApplication.getInstance();
        Toast.makeText(applicationContext, applicationContext.getResources().
                getString(R.string.error_network_version_not_supported), Toast.LENGTH_SHORT)
                .show();
    }


    @Override
    public void onError(Throwable e) {
        Timber.e(e);
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;

            // Only 401, 404, 500, 408 and 505 have their own hooks; for example, a 403 falls to
            // default and reaches onUnspecifiedError.
            switch (httpException.code()) {
                case 401:
                    onUnauthorizedError(httpException);
                    break;
                case 404:
                    onNotFoundError(httpException);
                    break;
                case 500:
                    onInternalError();
                    break;
                case 408:
                    onTimeOutError();
                    break;
                case 505:
                    onVersionNotSupportedError();
                    break;
                default:
                    onUnspecifiedError();
                    break;
            }
        } else if (e instanceof UnknownHostException) {
            // Only an unknown host gets the no-connection toast; refused connections, socket
            // timeouts and any other throwable go to onUnspecifiedError.
            onNetworkError();
        } else if (e instanceof ConnectException) {
            onUnspecifiedError();
        } else if (e instanceof SocketTimeoutException) {
            onUnspecifiedError();
        } else {
            onUnspecifiedError();
        }
        // Runs after every branch, including the silent default ones.
        onFinished();
    }

    @Override
    public void onCompleted() {
        onFinished();
    }
}
