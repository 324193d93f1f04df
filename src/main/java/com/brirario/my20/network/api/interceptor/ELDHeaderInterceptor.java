/*
 * Adds ELD status headers from the session to every request once a user is signed in; without a
 * user the request is rebuilt with no changes.
 */
package com.brirario.my20.network.api.interceptor;

import androidx.annotation.NonNull;

import com.brirario.my20.app.Session;
import com.brirario.my20.app.crasher.GateCrash;
import com.brirario.my20.models.ELDStatus;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ELDHeaderInterceptor implements Interceptor {

	@Override
	public Response intercept(@NonNull Chain chain) throws IOException {
		Request.Builder request = chain.request().newBuilder();
		if (Session.getInstance().getUser() != null) {
			ELDStatus status = Session.getInstance().getLastKnownELDStatus();
			try {
				// VIN and MAC address are sent only while the last known status is Connected;
				// ELD-STATUS is set for any status.
				if (status == ELDStatus.Connected) {
					request.header("ELD-VIN", Session.getInstance().getELDVIN());
					request.header("ELD-MAC-ADDRESS", Session.getInstance().getELDMacAddress());
				}
				request.header("ELD-STATUS", status.toString());
			} catch (Exception e) {
				GateCrash.getInstance().log(e);
				GateCrash.getInstance().log("ELD-VIN header: " + Session.getInstance().getELDVIN() +
						"/n ELD-MAC-ADDRESS header: " + Session.getInstance().getELDMacAddress() + "/n ELD-STATUS header: " + status.toString());
			}
		}
		return chain.proceed(request.build());
	}
}
