/*
 * Implements the crash-reporting contract on Firebase Crashlytics. Recent requests are kept in a
 * RequestlyticsStorage and turned into custom keys on demand, while user id, messages and
 * exceptions go straight to the shared Crashlytics instance.
 */
package com.brirario.my20.app.crasher;

import android.app.Application;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.brirario.my20.models.User;

public class GateCrashKeeper implements CrashlyticsWrapper {

	private RequestlyticsStorage requestStorage;

	public GateCrashKeeper(RequestlyticsStorage requestStorage) {
		this.requestStorage = requestStorage;
	}

	/**
	 * Nothing to set up here, since Crashlytics is reached through its shared instance.
	 */
	@Override
	public void initialize(Application application) {

	}

	@Override
	public void setUserInformation(User user) {
		FirebaseCrashlytics.getInstance().setUserId(String.valueOf(user.getId()));
	}

	@Override
	public void saveRequestInformation(Requestlytics requestlytics) {
		requestStorage.add(requestlytics);
	}

	@Override
	public Requestlytics[] getRequestsInformation() {
		return requestStorage.getRequests();
	}

	@Override
	public void log(String message) {
		FirebaseCrashlytics.getInstance().log(message);
	}

	@Override
	public void log(Throwable throwable) {
		FirebaseCrashlytics.getInstance().recordException(throwable);
	}

	@Override
	public void cleanRequests() {
		requestStorage.clear();
	}

	/**
	 * @return true if there was request to send to Crashlytics, otherwise - false
	 */
	@Override
	public boolean mapLatestRequestToSend() {
		Requestlytics[] requestsInformation = getRequestsInformation();
		for (Requestlytics requestLog : requestsInformation) {
			// Each request's send-time string becomes a key with its endpoint as the value, so two
			// requests with the same time string keep only the later endpoint.
			FirebaseCrashlytics.getInstance().setCustomKey(requestLog.getSentTime(), requestLog.getEndpoint());
		}

		return requestsInformation.length > 0;
	}
}
