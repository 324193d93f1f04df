package com.brirario.my20;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brirario.my20.app.Session;
import com.brirario.my20.common.manager.FWUpdateManager;
import com.pridatra.DriveManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

/**
 * Clears, after each test, what the test's application leaves in the process for the next one:
 * work its last clicks posted (ButterKnife re-enables all clicks that way, through a static flag),
 * its screens and presenters still on the default event bus, the session's in-memory flags, the
 * firmware manager's alert state and the in-cab driver screens' manager, which holds the screen it
 * was started from.
 */
public class AppReset extends ExternalResource {

    @Override
    protected void after() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
            subscribers.setAccessible(true);
            for (Object screen : new ArrayList<>(((Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet())) {
                if (screen.getClass().getName().startsWith("com.brirario.my20.features.")) {
                    EventBus.getDefault().unregister(screen);
                }
            }
            Field session = Session.class.getDeclaredField("mSession");
            session.setAccessible(true);
            session.set(null, null);
            // Cleared 200 ms after a disconnect, which the test may not wait for.
            FWUpdateManager.INSTANCE.resetForceUpdateLock();
            if (DriveManager.latestInstance != null) {
                DriveManager.latestInstance.close();
                DriveManager.latestInstance = null;
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
