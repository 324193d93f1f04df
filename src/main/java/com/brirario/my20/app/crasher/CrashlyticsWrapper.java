/*
 * Declares the crash-reporting contract: setup, user identity, logging, and a buffer of recent
 * requests that can be attached to a crash report, then cleared.
 */
package com.brirario.my20.app.crasher;

import android.app.Application;

import com.brirario.my20.models.User;

public interface CrashlyticsWrapper {

	void initialize(Application application);

	void setUserInformation(User user);

	void saveRequestInformation(Requestlytics requestlytics);

	Requestlytics[] getRequestsInformation();

	void log(String message);

	void log(Throwable throwable);

	void cleanRequests();

	boolean mapLatestRequestToSend();
}
