package com.brirario.my20.features.home.fuel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brirario.backend.BackendServer;
import com.brirario.eldlogapi.ElectronicDeviceManager;
import com.brirario.eldlogapi.config.LogModuleConfiguration;
import com.brirario.my20.AppReset;
import com.brirario.my20.DemoBackend;
import com.brirario.my20.R;
import com.brirario.my20.app.Session;
import com.brirario.my20.features.home.HomeActivity;
import com.brirario.my20.models.User;
import com.brirario.my20.network.api.AuthenticationService;
import com.brirario.my20.network.api.ServiceFactory;
import com.brirario.my20.network.requests.LoginRequest;
import com.brirario.my20.network.responses.LoginResponse;
import com.google.android.material.tabs.TabLayout;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.GeoPosition;
import com.here.android.mpa.common.PositioningManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * The fuel tab as home opens it for the demo driver of the stand-in backend, near Dallas.
 */
@RunWith(RobolectricTestRunner.class)
public class FuelFragmentTest {

    @Rule
    public final AppReset reset = new AppReset();

    private BackendServer backend;
    private ActivityController<HomeActivity> screen;
    private FuelFragment fuel;

    @Before
    public void openTheFuelTab() throws Exception {
        ElectronicDeviceManager.instance.getLoggingDevice();
        backend = DemoBackend.start();
        LoginRequest request = new LoginRequest();
        request.getUser().setEmail(BackendServer.DEMO_EMAIL);
        request.getUser().setPassword(BackendServer.DEMO_PASSWORD);
        LoginResponse login = ServiceFactory.createService(AuthenticationService.class, false)
                .login(request).toBlocking().first();
        User user = login.getUser();
        Session.getInstance().saveUser(user);
        Session.getInstance().saveDataFromSignIn(user, login.getAuthToken());
        boolean[] ready = {false};
        ElectronicDeviceManager.instance.getLoggingDevice().init(new LogModuleConfiguration(null, user.getEmail(),
                login.getAuthToken(), user.getCarrierId(), Collections.emptyList()), true)
                .subscribe(() -> ready[0] = true, error -> ready[0] = true);
        until(() -> ready[0]);
        screen = Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("tab", HomeActivity.TAB_FUEL)).setup();
        fuel = FuelFragment.Companion.getInstance();
        PositioningManager.getInstance().updatePosition(new GeoPosition(new GeoCoordinate(32.7767, -96.7970)));
    }

    @After
    public void tearDown() throws Exception {
        // Not destroyed: FuelFragment.onDestroy reads its view, which is gone by then.
        screen.pause().stop();
        DemoBackend.stop(backend);
    }

    @Test
    public void aGasStationPinShowsItsStation() throws Exception {
        until(() -> !fuel.getMapObjects().isEmpty());
        fuel.getListener$app().onMapObjectsSelected(Collections.singletonList(fuel.getMapObjects().get(0)));
        until(() -> sheet() != null);
        assertEquals(fuel.getFuelLocations().get(0).getDescription(), text(R.id.shopTitle));
        assertEquals("12/01/2021", text(R.id.storeLastUpdated));
    }

    @Test
    public void aPlaceSearchedByNameIsPinnedOnTheMap() throws Exception {
        // Home hands its search box to the fuel tab when the tab is selected, which opening on
        // the tab skips; the driver comes to it from the loads tab.
        TabLayout tabs = screen.get().findViewById(R.id.tabLayout);
        tabs.getTabAt(HomeActivity.TAB_LOADS).select();
        tabs.getTabAt(HomeActivity.TAB_FUEL).select();
        ((SearchView) screen.get().findViewById(R.id.searchView)).setQuery("Love Field", false);
        RecyclerView results = fuel.requireView().findViewById(R.id.search_results_recycler);
        until(() -> results.getAdapter().getItemCount() > 0);
        results.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 800, 1600);
        results.getChildAt(0).performClick();
        until(() -> sheet() != null);
        assertEquals("Love Field", text(R.id.shopTitle));
        assertEquals(32.8471, fuel.getMap().getCenter().getLatitude(), 1e-4);
    }

    private DialogFragment sheet() {
        return (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("FuelAnnotation");
    }

    private String text(int id) {
        return ((TextView) sheet().getDialog().findViewById(id)).getText().toString();
    }

    /**
     * Runs the main looper, letting background work go on, until the condition holds (15 s at
     * most).
     */
    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }
}
