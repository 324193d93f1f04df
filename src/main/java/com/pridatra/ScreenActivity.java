/*
 * Base activity for the engine's frames: onCreate finds the UI provider through
 * DriveManager.latestInstance, builds the toolbar layout and renders the "uiEvent" extra through
 * showEvent. showEvent stores the event, points the local receiver at the broadcast action for the
 * event's frame name and swaps the container's content for the provider's rendered view.
 * Broadcasts for that frame either finish the activity ("hide") or re-render it, and onNewIntent
 * re-renders too. The provider is told when the screen is shown, updated and hidden, and it
 * decides whether Back may close the screen.
 */
package com.pridatra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pridatra.providers.UiProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one frame of the engine's UI. The "uiEvent" extra is rendered into the container; later
 * "update" and "hide" events for the same frame arrive as local broadcasts from the UI provider.
 */
abstract class ScreenActivity extends AppCompatActivity {

    protected UiProvider uiProvider;
    protected String uiEvent;
    protected ViewGroup container;
    private String frameName;

    private final BroadcastReceiver frameReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String event = intent.getStringExtra("uiEvent");
            String action = "";
            try {
                // Event text that is not a JSON object ends here with no effect; optString gives
                // "" for a missing action, so {"action":"update"} and {} both re-render.
                action = new JSONObject(event).optString("action");
            } catch (JSONException e) {
                return;
            }
            if ("hide".equals(action)) {
                finish();
            } else {
                showEvent(event);
                uiProvider.logScreenUpdated(event);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a manager or an event there is nothing to show.
        String event = getIntent().getStringExtra("uiEvent");
        if (DriveManager.latestInstance == null || event == null) {
            finish();
            return;
        }
        // The provider is taken once; later events keep using it even if another manager replaces
        // latestInstance.
        uiProvider = DriveManager.latestInstance.getUiProvider();

        setContentView(R.layout.pridatra_activity_screen);
        setTitle("");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        container = (ViewGroup) findViewById(R.id.container);

        showEvent(event);
        uiProvider.logScreenShown(event);
    }

    // The activity is started SINGLE_TOP, so a new event for a screen already on top comes here.
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // After this, getIntent() gives the newest event rather than the one that started the
        // activity.
        setIntent(intent);
        String event = intent.getStringExtra("uiEvent");
        // uiProvider is null only when onCreate finished early, and then the event is dropped.
        if (uiProvider != null && event != null) {
            showEvent(event);
            uiProvider.logScreenShown(event);
        }
    }

    protected void showEvent(String event) {
        uiEvent = event;
        // Receiver registration comes before rendering, so "update" and "hide" broadcasts for the
        // new frame are heard from now on.
        listenToFrame(uiProvider.getFrameName(event));
        container.removeAllViews();
        // When render gives null, the container is left empty.
        ViewGroup view = uiProvider.render(event);
        if (view != null) {
            container.addView(view);
        }
    }

    private void listenToFrame(String name) {
        // The receiver stays registered for at most one frame: "alert" then "alert" keeps the
        // registration, while "alert" then "dashboard" moves it from action
        // com.pridatra.providers.ui.alert to com.pridatra.providers.ui.dashboard.
        if (name.equals(frameName)) {
            return;
        }
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        if (frameName != null) {
            broadcastManager.unregisterReceiver(frameReceiver);
        }
        frameName = name;
        broadcastManager.registerReceiver(frameReceiver, new IntentFilter("com.pridatra.providers.ui." + frameName));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar arrow goes through onBackPressed, so the provider's back rule governs it
            // too.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // With no provider, after an early finish, Back works as usual; otherwise a false answer
        // for the current event swallows it.
        if (uiProvider == null || uiProvider.getBackButtonEnabled(uiEvent)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // frameName is set only once showEvent has run, so an activity that finished in onCreate
        // neither unregisters nor logs a hide.
        if (frameName != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(frameReceiver);
            uiProvider.logScreenHidden(uiEvent);
        }
        super.onDestroy();
    }
}
