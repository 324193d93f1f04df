/*
 * Records each request's full URL with GateCrash before passing the request on unchanged, so the
 * URL is logged even if the call later fails; the response is returned untouched.
 */
package com.brirario.my20.network.api.interceptor;

import androidx.annotation.NonNull;

import com.brirario.my20.app.crasher.GateCrash;
import com.brirario.my20.app.crasher.Requestlytics;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CrashInterceptor implements Interceptor {
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request originalRequest = chain.request();
        GateCrash.getInstance().saveRequestInformation(Requestlytics.newInstance(originalRequest.url().toString()));
        return chain.proceed(originalRequest);
    }
}
