// Stand-in for RecordView 2.x RecordView (com.devlomi.record_view): the bar shown while recording (basket icon with id basket_img, "< Slide To Cancel", timer); driven by RecordButton.
package com.devlomi.record_view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

public class RecordView extends LinearLayout {
    private final ImageView basket;
    private final TextView arrow, slideToCancel, counter;
    private OnRecordListener recordListener;
    private OnBasketAnimationEnd basketAnimationEndListener;
    private long startTime;
    private boolean recording;

    public RecordView(Context context) { this(context, null); }
    public RecordView(Context context, AttributeSet attrs) { this(context, attrs, 0); }
    public RecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        basket = new ImageView(context);
        basket.setId(getResources().getIdentifier("basket_img", "id", context.getPackageName()));
        basket.setImageResource(android.R.drawable.ic_menu_delete);
        counter = new TextView(context);
        counter.setText("0:00");
        arrow = new TextView(context);
        arrow.setText("<");
        slideToCancel = new TextView(context);
        slideToCancel.setText("Slide To Cancel");
        addView(basket);
        addView(counter);
        addView(arrow);
        addView(slideToCancel);
        showBar(false);
    }

    public void setOnRecordListener(OnRecordListener listener) { recordListener = listener; }
    public void setOnBasketAnimationEndListener(OnBasketAnimationEnd listener) { basketAnimationEndListener = listener; }
    public void setSlideToCancelTextColor(int color) { slideToCancel.setTextColor(color); counter.setTextColor(color); }
    public void setSlideToCancelArrowColor(int color) { arrow.setTextColor(color); }

    void onActionDown() {
        recording = true;
        startTime = SystemClock.elapsedRealtime();
        counter.setText("0:00");
        showBar(true);
        if (recordListener != null) recordListener.onStart();
    }

    void onActionMove(long elapsed) {
        if (recording) counter.setText(String.format(Locale.US, "%d:%02d", elapsed / 60000, elapsed / 1000 % 60));
    }

    /** Slid past the cancel point: the recording goes to the basket. */
    void onSlideToCancel() {
        if (!recording) return;
        recording = false;
        if (recordListener != null) recordListener.onCancel();
        // No basket animation runs. The bar hides and onAnimationEnd fires on the next turn of the
        // UI message queue, whereas the library calls it only after animating the basket.
        post(() -> {
            showBar(false);
            if (basketAnimationEndListener != null) basketAnimationEndListener.onAnimationEnd();
        });
    }

    void onActionUp() {
        if (!recording) return;
        recording = false;
        showBar(false);
        long time = SystemClock.elapsedRealtime() - startTime;
        if (recordListener == null) return;
        if (time < 1000) recordListener.onLessThanSecond();
        else recordListener.onFinish(time);
    }

    /** The basket, timer and "Slide To Cancel" show only from the press until release or cancel. */
    private void showBar(boolean shown) {
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setVisibility(shown ? VISIBLE : INVISIBLE);
    }

    long elapsed() { return SystemClock.elapsedRealtime() - startTime; }
}
