package com.brirario.my20.utils;

/**
 * The app's own events over the process-wide greenrobot bus; subscribers use greenrobot's
 * Subscribe annotation.
 */
public class EventBus {

    public enum Events {
        NewData,
        MultipleUserSessions401,
        RestartCycleTurnOff,
        ExceptionUpdated,
        LoadDailyLogs,
        StopDialog
    }

    private static final EventBus instance = new EventBus();

    private EventBus() {
    }

    public static EventBus getInstance() {
        return instance;
    }

    public void post(Object event) {
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }

    /**
     * Registering a subscriber twice is a no-op.
     */
    public static void register(Object subscriber) {
        org.greenrobot.eventbus.EventBus bus = org.greenrobot.eventbus.EventBus.getDefault();
        if (!bus.isRegistered(subscriber)) {
            bus.register(subscriber);
        }
    }

    /**
     * Unregistering a subscriber that is not registered is a no-op.
     */
    public static void unRegister(Object subscriber) {
        org.greenrobot.eventbus.EventBus bus = org.greenrobot.eventbus.EventBus.getDefault();
        if (bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }
}
