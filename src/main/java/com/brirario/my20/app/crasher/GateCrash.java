package com.brirario.my20.app.crasher;

import android.app.Application;

import com.brirario.my20.models.User;

/**
 * Be aware of its static nature. resultant instance just exists once during the app execution.
 */
public class GateCrash {

	/**
	 * Created when the class loads, so getInstance never returns null. initialize must run before
	 * any other method, because they all go through wrapper.
	 */
	private static GateCrash instance = new GateCrash();
	private CrashlyticsWrapper wrapper;

	public static GateCrash getInstance() {
		return instance;
	}

	GateCrash() {
	}

	public void initialize(CrashlyticsWrapper crashlyticsWrapper, Application application) {
		wrapper = crashlyticsWrapper;
		wrapper.initialize(application);
	}

	public void setUserInformation(User user) {
		// A null user, or one failing isMainContentValid, is silently ignored.
		if (isValid(user))
			wrapper.setUserInformation(user);
	}

	private boolean isValid(User user) {
		return user != null && user.isMainContentValid();
	}

	public void saveRequestInformation(Requestlytics requestlytics) {
		wrapper.saveRequestInformation(requestlytics);
	}

	public void log(String message) {
		wrapper.log(message);
	}

	public void log(Throwable throwable) {
		wrapper.log(throwable);
	}

	/**
	 * Attach the last saved requests to the crash report and clear them.
	 *
	 * @return true if there were request to map
	 */
	boolean prepareLastSavedRequests() {
		// Map before cleaning; cleaning first would leave nothing to attach.
		boolean somethingToSend = wrapper.mapLatestRequestToSend();
		wrapper.cleanRequests();

		return somethingToSend;
	}
}
