/*
 * Adds the session's bearer token and user id as headers to outgoing OkHttp requests. When the
 * token is null or empty, or the URL contains "hereapi", the request goes on unchanged.
 */
package com.brirario.my20.network.api.interceptor;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.brirario.my20.app.Session;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class BaseHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request originalRequest = chain.request();
        String token = Session.getInstance().getToken();
        // With no user in the session the id falls back to 0, so a token without a user still
        // sends user_id 0.
        int userId = Session.getInstance().getUser() != null ? Session.getInstance().getUser().getId() : 0;

        if (!TextUtils.isEmpty(token)) {
            Request request = buildRequestWithHeaders(originalRequest, token, userId);
            return chain.proceed(request);
        }
        return chain.proceed(chain.request());
    }

    /**
     * header() replaces any existing value of the same name, so a caller's own user_id or
     * Authorization is overwritten; for example, id 42 and token abc give user_id 42 and
     * Authorization "Bearer abc".
     */
    private Request buildRequestWithHeaders(Request originalRequest, final String token, int userId) {
        HttpUrl originalHttpUrl = originalRequest.url();
        if (originalHttpUrl.toString().contains("hereapi")) {
            return originalRequest;
        }
        Request.Builder requestBuilder = originalRequest.newBuilder();

        requestBuilder.header("user_id", userId + "")
                .header("Authorization", "Bearer " + token)
                .method(originalRequest.method(), originalRequest.body());

        return requestBuilder.build();
    }

    @NonNull
    private String buildVersionHeader() {
        return "21.12.1";
    }
}
