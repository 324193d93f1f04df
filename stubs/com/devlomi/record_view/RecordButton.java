// Stand-in for RecordView 2.x RecordButton (com.devlomi.record_view): press starts recording, release finishes it, sliding left past half the RecordView cancels it.
package com.devlomi.record_view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class RecordButton extends AppCompatImageView {
    private RecordView recordView;
    private float downX;

    public RecordButton(Context context) { this(context, null); }
    public RecordButton(Context context, AttributeSet attrs) { this(context, attrs, 0); }
    public RecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getDrawable() == null) setImageResource(android.R.drawable.ic_btn_speak_now);
    }

    public void setRecordView(RecordView recordView) { this.recordView = recordView; }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (recordView == null || !isEnabled()) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                recordView.onActionDown();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The cancel test here is a finger that has moved left more than half the
                // RecordView's width from where it went down; the library makes that decision
                // inside RecordView instead.
                if (downX - event.getRawX() > recordView.getWidth() / 2f) recordView.onSlideToCancel();
                else recordView.onActionMove(recordView.elapsed());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                recordView.onActionUp();
                return true;
            default:
                return true;
        }
    }
}
