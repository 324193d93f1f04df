package com.brirario.my20.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.brirario.eldlogapi.eldconnection.model.EldStatus;
import com.brirario.my20.R;
import com.google.android.material.snackbar.Snackbar;

/**
 * Small view helpers shared by the screens: snackbar messages, field errors, the keyboard and the
 * blinking animation.
 */
public class ViewUtils {

    private static final long BLINK_DURATION = 500;

    private ViewUtils() {
    }

    public static void showMessage(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public static void showMessage(View view, @StringRes int messageResId) {
        Snackbar.make(view, messageResId, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Like showMessage, on the error colour.
     */
    public static void showError(View view, String message) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.start_error));
        snackbar.show();
    }

    public static void showError(View view, @StringRes int messageResId) {
        showError(view, view.getContext().getString(messageResId));
    }

    /**
     * Shows the error on the field and moves the focus to it.
     */
    public static void enableError(EditText editText, String error) {
        editText.setError(error);
        editText.requestFocus();
    }

    public static void disableError(EditText editText) {
        editText.setError(null);
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focused = activity.getCurrentFocus();
        if (focused == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    /**
     * A fade out and in that repeats until the view's animation is cleared.
     */
    public static Animation getBlinkView() {
        Animation animation = new AlphaAnimation(1.0f, 0.2f);
        animation.setDuration(BLINK_DURATION);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        return animation;
    }

    /**
     * Shows the ELD connection state on the clock screen's status label: the state text, green
     * when connected and red otherwise.
     */
    public static void setELDStatusClockView(Activity activity, TextView textView, EldStatus status) {
        if (activity == null || textView == null) {
            return;
        }
        boolean connected = status == EldStatus.CONNECTED;
        textView.setText(connected ? R.string.start_eld_clock_connected : R.string.start_eld_clock_not_connected);
        textView.setTextColor(ContextCompat.getColor(activity, connected ? R.color.start_success : R.color.start_error));
    }
}
