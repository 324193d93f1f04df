// Stand-in for PasscodeView PinView (com.kevalpatel.passcodeview): a PIN pad built in code (title, digit dots, keys tagged with their names, "⌫" deletes); a full PIN goes to the authenticator.
package com.kevalpatel.passcodeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kevalpatel.passcodeview.authenticator.PinAuthenticator;
import com.kevalpatel.passcodeview.indicators.CircleIndicator;
import com.kevalpatel.passcodeview.interfaces.AuthenticationListener;
import com.kevalpatel.passcodeview.keys.KeyNamesBuilder;
import com.kevalpatel.passcodeview.keys.RoundKey;

import java.util.ArrayList;

/**
 * This stub builds the pad from child views: a Button per key, tagged with its label, and a plain
 * View per dot, all rebuilt on each change. The library's PinView draws its title, dots and keys
 * itself on a canvas, and it also offers fingerprint authentication, which this stub lacks.
 */
public class PinView extends LinearLayout {
    public static final String BACKSPACE = "\u232B";
    private final TextView titleView;
    private final LinearLayout indicatorRow, keypad;
    private ArrayList<Integer> digits = new ArrayList<>();
    private int pinLength = 4;
    private RoundKey.Builder key;
    private CircleIndicator.Builder indicator;
    private KeyNamesBuilder keyNames = new KeyNamesBuilder();
    private PinAuthenticator authenticator;
    private AuthenticationListener authenticationListener;

    public PinView(Context context) { this(context, null); }
    public PinView(Context context, AttributeSet attrs) { this(context, attrs, 0); }
    public PinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        titleView = new TextView(context);
        indicatorRow = new LinearLayout(context);
        indicatorRow.setGravity(Gravity.CENTER);
        keypad = new LinearLayout(context);
        keypad.setOrientation(VERTICAL);
        addView(titleView);
        addView(indicatorRow);
        addView(keypad);
        key = new RoundKey.Builder(this);
        indicator = new CircleIndicator.Builder(this);
        buildKeys();
        buildIndicator();
    }

    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(title == null || title.isEmpty() ? GONE : VISIBLE);
    }
    public void setPinLength(int pinLength) { this.pinLength = pinLength; digits = new ArrayList<>(); buildIndicator(); }
    public void setKey(RoundKey.Builder key) { this.key = key; buildKeys(); }
    public void setIndicator(CircleIndicator.Builder indicator) { this.indicator = indicator; buildIndicator(); }
    public void setKeyNames(KeyNamesBuilder keyNames) { this.keyNames = keyNames; buildKeys(); }
    public void setPinAuthenticator(PinAuthenticator authenticator) { this.authenticator = authenticator; }
    public void setAuthenticationListener(AuthenticationListener listener) { authenticationListener = listener; }

    private void onKey(int digit) {
        if (digit < 0) {
            if (!digits.isEmpty()) digits.remove(digits.size() - 1);
            buildIndicator();
            return;
        }
        digits.add(digit);
        buildIndicator();
        if (digits.size() < pinLength || authenticator == null) return;
        PinAuthenticator.PinAuthenticationState state = authenticator.isValidPin(new ArrayList<>(digits));
        digits = new ArrayList<>();
        buildIndicator();
        if (authenticationListener == null) return;
        if (state == PinAuthenticator.PinAuthenticationState.SUCCESS) authenticationListener.onAuthenticationSuccessful();
        else authenticationListener.onAuthenticationFailed();
    }

    private void buildKeys() {
        keypad.removeAllViews();
        int[][] rows = {{1, 2, 3}, {4, 5, 6}, {7, 8, 9}, {Integer.MIN_VALUE, 0, -1}};
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        for (int[] row : rows) {
            LinearLayout line = new LinearLayout(getContext());
            line.setGravity(Gravity.CENTER);
            for (int digit : row) {
                Button button = new Button(getContext());
                LayoutParams lp = new LayoutParams(size, size);
                lp.setMargins((int) key.keyPadding, (int) key.keyPadding, (int) key.keyPadding, (int) key.keyPadding);
                if (digit == Integer.MIN_VALUE) {
                    button.setVisibility(INVISIBLE);
                } else {
                    String name = digit < 0 ? BACKSPACE : keyNames.getKeyName(digit);
                    button.setText(name);
                    button.setTag(name);
                    button.setTextColor(key.keyTextColor);
                    button.setTextSize(TypedValue.COMPLEX_UNIT_PX, key.keyTextSize);
                    GradientDrawable shape = new GradientDrawable();
                    shape.setShape(GradientDrawable.OVAL);
                    shape.setColor(Color.TRANSPARENT);
                    shape.setStroke((int) key.keyStrokeWidth, key.keyStrokeColor);
                    button.setBackground(shape);
                    button.setOnClickListener(v -> onKey(digit));
                }
                line.addView(button, lp);
            }
            keypad.addView(line);
        }
    }

    private void buildIndicator() {
        indicatorRow.removeAllViews();
        int d = (int) (2 * indicator.indicatorRadius);
        for (int i = 0; i < pinLength; i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i < digits.size() ? indicator.indicatorFilledColor : Color.TRANSPARENT);
            shape.setStroke((int) indicator.indicatorStrokeWidth, indicator.indicatorStrokeColor);
            dot.setBackground(shape);
            LayoutParams lp = new LayoutParams(d, d);
            lp.setMargins(d / 2, d / 2, d / 2, d / 2);
            indicatorRow.addView(dot, lp);
        }
    }
}
