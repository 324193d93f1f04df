/*
 * Signs each request with four fixed API headers plus the token stored in the session, and keeps
 * that token current from the X-Authorization response header. The token saved after one response
 * is the one read for the next request.
 */
package com.brirario.my20.network.api.interceptor;

import androidx.annotation.NonNull;

import com.brirario.my20.app.Session;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class Dock411Interceptor implements Interceptor {
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request originalRequest = chain.request();

        String d411Token = Session.getInstance().getD411Token();
        Request request = buildRequestWithHeaders(originalRequest, d411Token);
        Response response = chain.proceed(request);
        String newToken = response.header("X-Authorization", null);
        if (newToken != null) {
            // Normalizes to a Bearer prefix: abc becomes "Bearer abc", while "Bearer abc" is kept
            // as it is.
            newToken = newToken.startsWith("Bearer") ? newToken : ("Bearer " + newToken);
            Session.getInstance().saveD411Token(newToken);
        }
        return response;
    }

    private Request buildRequestWithHeaders(Request originalRequest, final String token) {

        Request.Builder requestBuilder = originalRequest.newBuilder()
                .header("x-api-pkey", "YOUR_DOCK411_API_PKEY")
                .header("x-api-pid", "YOUR_DOCK411_API_PID")
                .header("x-api-id", "YOUR_DOCK411_API_ID")
                .header("x-api-key", "YOUR_DOCK411_API_KEY")
                .method(originalRequest.method(), originalRequest.body());

        // addHeader appends rather than replaces; with no stored token, no Authorization header is
        // added.
        if (token != null) {
            requestBuilder.addHeader("Authorization", token);
        }
        return requestBuilder.build();
    }
}
