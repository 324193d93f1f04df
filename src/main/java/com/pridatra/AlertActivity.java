package com.pridatra;

import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Alerts: every frame other than the dashboard and recall. An alert closes by itself after its
 * maximum display time, and a tap closes it when the event allows tap-to-dismiss.
 */
public class AlertActivity extends ScreenActivity {

    private static Timer closeTimer;

    private Timer ownCloseTimer;

    /**
     * Cancels the pending close of the alert on screen, if any.
     */
    public static synchronized void stopCloseTimer() {
        if (closeTimer != null) {
            closeTimer.cancel();
            closeTimer = null;
        }
    }

    private static synchronized void startCloseTimer(TimerTask task, long delayMs) {
        stopCloseTimer();
        closeTimer = new Timer("AlertCloseTimer", true);
        closeTimer.schedule(task, delayMs);
    }

    @Override
    protected void showEvent(String event) {
        super.showEvent(event);

        container.setOnClickListener(uiProvider.getTapToDismissAlert(event) ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        } : null);

        startCloseTimer(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        }, uiProvider.getMaxDisplaySeconds(event) * 1000L);
        synchronized (AlertActivity.class) {
            ownCloseTimer = closeTimer;
        }
    }

    @Override
    protected void onDestroy() {
        synchronized (AlertActivity.class) {
            if (closeTimer == ownCloseTimer) {
                stopCloseTimer();
            }
        }
        super.onDestroy();
    }
}
