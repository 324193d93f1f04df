/*
 * Tracks one transmission state, starting as FINISHED, and posts the matching event each time the
 * state is updated. All timing goes through one Handler. ELD activity ends itself after ten
 * seconds without a new start, and a server finish takes effect after half a second. An ELD start
 * during server work is delayed 1.5 seconds. After a server finish, a watchdog re-posts the
 * finished event every four seconds until the next start.
 */
package com.brirario.my20.common.manager;

import android.os.Handler;

import org.greenrobot.eventbus.EventBus;

/**
 * Tracks whether data is moving through the server or the ELD, and posts an event on entering
 * either in-progress state and on finishing.
 */
public class DataTransmissionManager {

	private final EventBus eventBus;
	/**
	 * Bound to the looper of the constructing thread, so every delayed runnable below reads and
	 * writes currentState on that thread.
	 */
	private final Handler handler = new Handler();

	private static final DataTransmissionFinished TRANSMISSION_FINISHED = new DataTransmissionFinished();
	private static final EldDataTransmissionInProgress ELD_TRANSMISSION_IN_PROGRESS = new EldDataTransmissionInProgress();
	private static final ServerDataTransmissionInProgress SERVER_TRANSMISSION_IN_PROGRESS = new ServerDataTransmissionInProgress();

	private static final long WATCH_DOG_DELAY = 4000;
	private static final long ELD_IN_PROGRESS_DURATION = 10000;

	private TransmissionState currentState = TransmissionState.FINISHED;

	public DataTransmissionManager(EventBus eventBus) {
		this.eventBus = eventBus;
	}

	public void serverTransmissionStarted() {
		setCurrentState(TransmissionState.IN_PROGRESS_BY_SERVER);
	}

	public void eldTransmissionStarted() {
		setCurrentState(TransmissionState.IN_PROGRESS_BY_ELD);
		scheduleEldTransmissionFinishing();
	}

	public void serverTransmissionFinished() {
		handler.removeCallbacks(serverScheduleFinish);
		// Removing first debounces the call: repeated finish calls within 500 ms only restart the
		// delay.
		handler.postDelayed(serverScheduleFinish, 500);
	}

	private void setCurrentState(TransmissionState state) {
		handler.removeCallbacks(watchDog);
		// A finish request never interrupts ELD work; only eldScheduleFinish ends it.
		if (state == TransmissionState.FINISHED && currentState == TransmissionState.IN_PROGRESS_BY_ELD)
			return;

		// Server to ELD: the state stays server for now and switches to ELD 1.5 seconds later. For
		// example, an ELD start at 0 s shows ELD from 1.5 s and finishes at 11.5 s, because the 10
		// s finish is rescheduled then.
		if (currentState == TransmissionState.IN_PROGRESS_BY_SERVER && state == TransmissionState.IN_PROGRESS_BY_ELD) {
			scheduleEldState();
			return;
		}

		// ELD to server: the server state is posted now, and ELD is restored 1.5 seconds later.
		if (currentState == TransmissionState.IN_PROGRESS_BY_ELD && state == TransmissionState.IN_PROGRESS_BY_SERVER) {
			scheduleEldState();
		}

		updateState(state);
	}

	private void updateState(TransmissionState state) {
		currentState = state;
		switch (currentState) {
			case FINISHED: {
				eventBus.post(TRANSMISSION_FINISHED);
				break;
			}
			case IN_PROGRESS_BY_ELD: {
				eventBus.post(ELD_TRANSMISSION_IN_PROGRESS);
				break;
			}
			default: {
				eventBus.post(SERVER_TRANSMISSION_IN_PROGRESS);
			}
		}
	}

	private void scheduleEldState() {
		handler.postDelayed(() -> {
			updateState(TransmissionState.IN_PROGRESS_BY_ELD);
			scheduleEldTransmissionFinishing();
		}, 1500);
	}

	private void scheduleEldTransmissionFinishing() {
		handler.removeCallbacks(eldScheduleFinish);
		handler.postDelayed(eldScheduleFinish, ELD_IN_PROGRESS_DURATION);
	}

	private Runnable eldScheduleFinish = () -> {
		if (currentState == TransmissionState.IN_PROGRESS_BY_ELD)
			updateState(TransmissionState.FINISHED);
	};

	private Runnable serverScheduleFinish = () -> {
		if (currentState == TransmissionState.IN_PROGRESS_BY_SERVER) {
			updateState(TransmissionState.FINISHED);
			startWatchDogState();
		}
	};

	/**
	 * If for some reason, we are not aware of the actual state of the transmission,
	 * It is fine to use the finish one as false clue.
	 */
	private Runnable watchDog = () -> {
		// Re-posts the finished event only while the state is still finished, yet reschedules
		// itself regardless; setCurrentState removes it on the next start.
		if (currentState == TransmissionState.FINISHED)
			updateState(TransmissionState.FINISHED);
		startWatchDogState();
	};

	public boolean isTransmissionFinished() {
		return currentState == TransmissionState.FINISHED;
	}

	private void startWatchDogState() {
		handler.postDelayed(watchDog, WATCH_DOG_DELAY);
	}

	public enum TransmissionState {
		IN_PROGRESS_BY_SERVER,
		IN_PROGRESS_BY_ELD,
		FINISHED
	}

	public static class ServerDataTransmissionInProgress {
	}

	public static class EldDataTransmissionInProgress {
	}

	public static class DataTransmissionFinished {
	}

	public static class TransmissionReloadNeeded {
	}
}
