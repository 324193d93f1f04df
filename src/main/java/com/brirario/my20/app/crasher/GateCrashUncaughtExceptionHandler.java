/*
 * Runs ahead of the previously installed uncaught-exception handler: it attaches buffered requests
 * to the crash report and records the throwable only when some were attached.
 */
package com.brirario.my20.app.crasher;

public class GateCrashUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

	private Thread.UncaughtExceptionHandler fabricExceptionHandler;

	public GateCrashUncaughtExceptionHandler(Thread.UncaughtExceptionHandler fabricExceptionHandler) {
		this.fabricExceptionHandler = fabricExceptionHandler;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		boolean found = GateCrash.getInstance().prepareLastSavedRequests();
		if (found) {
			GateCrash.getInstance().log(throwable);
		}

		// Then delegates, so the wrapped handler still handles the crash.
		fabricExceptionHandler.uncaughtException(thread, throwable);
	}
}
