/*
 * Runs one DriveManager session inside a Robolectric application: it constructs the manager,
 * starts it with a driver's entity info, asks for the dashboard screen and then stops it. The
 * screen request arrives later as an activity start, so the test polls the shadow application for
 * the intent. It then builds that DashboardActivity from the intent and reads its labels. The
 * static latestInstance also holds the manager, and the teardown closes and clears it so no
 * manager outlives its test.
 */
package com.pridatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridatra.entities.CredentialEntity;
import com.pridatra.entities.DriverEntity;
import com.pridatra.entities.EntityInfo;
import com.pridatra.entities.VehicleEntity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

/**
 * The job my20 gives the SDK: BaseDrawerActivity starts a DriveManager with the driver's entity
 * info, TimeClockFragment asks for the "dashboard" screen, and a disconnect stops the manager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class DriveManagerTest {

    @After
    public void closeManager() {
        if (DriveManager.latestInstance != null) {
            DriveManager.latestInstance.close();
            // Clearing the static field means a later test that builds no manager finds null here.
            DriveManager.latestInstance = null;
        }
    }

    @Test
    public void startedManagerShowsTheDashboardAndStops() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DriveManager manager = new DriveManager("https://drive.example/bus/eventrepl/", app);
        // The constructor records the new manager in latestInstance, and the teardown depends on
        // that.
        assertSame(manager, DriveManager.latestInstance);

        EntityInfo entityInfo = new EntityInfo();
        CredentialEntity credentialEntity = new CredentialEntity();
        credentialEntity.setId("entity-7");
        credentialEntity.setToken("token-7");
        entityInfo.setCredential(credentialEntity);
        DriverEntity driverEntity = new DriverEntity();
        driverEntity.setId("driver-3");
        VehicleEntity vehicleEntity = new VehicleEntity();
        vehicleEntity.setId("vehicle-5");
        entityInfo.setVehicle(vehicleEntity);
        entityInfo.setDriver(driverEntity);

        manager.stop();
        manager.start(entityInfo);
        // getProperty reports state as strings, so the flag is compared with "true" and not with a
        // boolean.
        assertEquals("true", manager.getProperty("started"));

        manager.showScreen("dashboard", "dashboard");
        // Polling every 100 ms, the 10-second limit allows about a hundred tries before null comes
        // back and the assertion below fails.
        Intent started = nextStartedActivity(shadowOf(app), 10000);
        assertNotNull("no screen was opened", started);
        assertEquals(DashboardActivity.class.getName(), started.getComponent().getClassName());
        // The screen request travels as a JSON string extra named uiEvent, which is parsed here.
        JSONObject uiEvent = new JSONObject(started.getStringExtra("uiEvent"));
        assertEquals("show", uiEvent.getString("action"));
        assertEquals("dashboard", uiEvent.getString("frameName"));

        // setup() runs the activity through create, start and resume, so its views exist before
        // they are looked up.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, started).setup().get();
        assertFalse(dashboard.isFinishing());
        // The stand-in engine's screen names whom and what it was logged in with.
        ViewGroup screen = (ViewGroup) ((ViewGroup) dashboard.findViewById(R.id.container)).getChildAt(0);
        // The first label carries the driver id and the second the vehicle id, both taken from the
        // entity info passed to start.
        assertEquals("Driver: driver-3", ((TextView) screen.getChildAt(0)).getText().toString());
        assertEquals("Vehicle: vehicle-5", ((TextView) screen.getChildAt(1)).getText().toString());

        manager.stop();
        assertEquals("false", manager.getProperty("started"));
    }

    // The worker thread opens the screen on its own pass, about a second apart.
    private static Intent nextStartedActivity(ShadowApplication application, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        Intent intent = application.getNextStartedActivity();
        // getNextStartedActivity consumes the intent it returns, and null means no activity has
        // started yet.
        while (intent == null && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            intent = application.getNextStartedActivity();
        }
        return intent;
    }
}
