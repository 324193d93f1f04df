/*
 * Shared base for the app's activities. It owns a full-screen progress overlay over the content
 * root and shows messages in that root. It starts GPS updates into a shared location listener when
 * permission exists. It controls how long the screen stays awake, using the signed-in user's
 * display sleep setting and the system screen timeout. The screen timer is re-armed on every
 * resume and every user interaction, so the sleep countdown always starts from the last touch. The
 * network helpers attach main-thread delivery, a progress overlay and error logging to a caller's
 * observable.
 */
package com.brirario.my20.features.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brirario.my20.R;
import com.brirario.my20.app.Session;
import com.brirario.my20.models.User;
import com.brirario.my20.services.LocationService;
import com.brirario.my20.utils.ViewUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class BaseActivity extends AppCompatActivity {
    private ViewGroup rootView;
    /**
     * Inflated once in onCreate and attached to or detached from rootView as progress is shown or
     * hidden.
     */
    private ViewGroup progressView;

    /**
     * Static, so every activity instance shares the last one assigned in onCreate.
     */
    static LocationManager mLocationManager ;
    private Handler wakeLockHandler = new Handler();
    private Runnable turnOffScreenCallback;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = findViewById(android.R.id.content);
        // Passing rootView with attachToRoot false gives the overlay correct layout params without
        // adding it yet.
        progressView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.view_progress, rootView, false);
        // Consumes every touch so that controls beneath the overlay cannot be pressed while it is
        // visible.
        progressView.setOnTouchListener((v, event) -> true);

        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        // Either fine or coarse permission is enough to continue. With neither, onCreate ends here
        // and no updates are requested.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Asks for GPS fixes at most every 300000 ms (5 minutes) or after 5 metres of movement.
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                300000, 5, LocationService.instance);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getRootView().setBackgroundColor(ContextCompat.getColor(this, android.R.color.white));

        restartWakeLock();
    }

    /**
     * Fires on any touch, key or trackball event, so the screen-off countdown restarts from the
     * latest interaction.
     */
    @Override
    public void onUserInteraction() {
        restartWakeLock();
    }

    /**
     * Chooses among three cases using the user's sleep time in minutes and the system timeout in
     * ms. In the first, sleep is longer than the system timeout: with 5 minutes (300000) against
     * 60000, the screen is held on for 240000 ms, then released so the system turns it off 60000
     * ms later. In the second, sleep is shorter, such as 1 minute against 120000: the hold is
     * released and the screen is dimmed to 0 after 60000 ms. In the third, there is no user or the
     * sleep time is 0, and the screen is held on with no timer.
     */
    private void restartWakeLock() {
        // -1 hands brightness back to the system default, undoing an earlier dim to 0.
        getWindow().getAttributes().screenBrightness = -1;
        // Falls back to 60000 ms if the system setting cannot be read.
        int screenTimeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        int sleepTime = 0;
        if (Session.getInstance().getUser() != null) {
            sleepTime = Session.getInstance().getUser().getDisplaySleepTime() * 1000 * 60;
        }

        if (sleepTime > screenTimeout) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // Drops any timer still pending from a previous call before replacing it, so only one
            // is ever armed.
            wakeLockHandler.removeCallbacks(turnOffScreenCallback);
            turnOffScreenCallback = () -> getWindow().clearFlags(WindowManager.LayoutParams
                    .FLAG_KEEP_SCREEN_ON);
            wakeLockHandler.postDelayed(turnOffScreenCallback, sleepTime - screenTimeout);
        } else if (sleepTime > 0) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            wakeLockHandler.removeCallbacks(turnOffScreenCallback);
            turnOffScreenCallback = () -> {
                getWindow().getAttributes().screenBrightness = 0;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            };
            wakeLockHandler.postDelayed(turnOffScreenCallback, sleepTime);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            wakeLockHandler.removeCallbacks(turnOffScreenCallback);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    public ViewGroup getRootView() {
        return rootView;
    }

    @Deprecated
    protected User getCurrentUser() {
        return Session.getInstance().getUser();
    }


    protected void showMessage(String message) {
        ViewUtils.showMessage(rootView, message);
    }

    protected void showMessage(@StringRes int messageResId) {
        ViewUtils.showMessage(rootView, messageResId);
    }

    public void showError(String message) {
        ViewUtils.showError(rootView, message);
    }

    protected void showError(@StringRes int messageResId) {
        ViewUtils.showError(rootView, messageResId);
    }

    public View getProgressView() {
        return progressView;
    }

    /**
     * The parent check stops the overlay from being added twice, since adding a view that already
     * has a parent throws.
     */
    public void showProgress() {
        rootView.setEnabled(false);

        if (progressView.getParent() == null) {
            rootView.addView(progressView);
        }
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * Safe to call when the overlay is not attached; removeView then does nothing.
     */
    public void hideProgress() {
        progressView.setVisibility(View.GONE);
        rootView.removeView(progressView);
        rootView.setEnabled(true);
    }

    public void showAlert(String message) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(R.string.action_ok, null).create().show();
    }

    /**
     * doOnSubscribe runs on the subscribing thread, not the main thread, so callers must subscribe
     * on the UI thread. Progress is never hidden here; the caller must call hideProgress on both
     * success and error.
     */
    public <T> Observable<T> createNetworkObservable(Observable<T> observable) {
        return observable
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::showProgress)
                .doOnError(throwable -> {
                    Timber.e(throwable, "Error Processing Request");
                });
    }

    protected <T> Observable<T> createNetworkObservableNoProgress(Observable<T> observable) {
        return observable
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> {
                    Timber.e(throwable, "Error Processing Request");
                });
    }
}
