/*
 * Vertical, centred placeholder that shows an optional icon, title and message. These come from
 * styled attributes or are set in code, and the view stays hidden until showEmpty is called.
 */
package com.brirario.my20.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brirario.my20.R;

public class EmptyContentView extends LinearLayout {
    private TextView titleView;
    private TextView msgView;

    public EmptyContentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public EmptyContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        setupView();

        // Inflated into this layout and attached to it, so the lookups below find the inflated
        // children inside it.
        View v = LayoutInflater.from(context).inflate(R.layout.empty_content_view, this, true);

        ImageView imgView = v.findViewById(R.id.empty_icon_image);
        titleView = v.findViewById(R.id.empty_title_text);
        msgView = v.findViewById(R.id.empty_message_text);

        // Attributes are read by index: 0 is the icon, 3 the title and 2 the message. The array is
        // recycled even if a read throws.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EmptyContentView, defStyleAttr, 0);

        Drawable icon;
        String title;
        String msg;

        try {
            icon = ta.getDrawable(0);
            title = ta.getString(3);
            msg = ta.getString(2);
        } finally {
            ta.recycle();
        }

        if (icon != null) {
            imgView.setImageDrawable(icon);
        } else {
            // Without an icon, the image is removed from layout instead of being left blank.
            imgView.setVisibility(GONE);
        }

        // A missing title or message leaves whatever text the inflated layout holds.
        if (title != null) {
            titleView.setText(title);
        }

        if (msg != null) {
            msgView.setText(msg);
        }

        // Hidden at runtime by default but left visible in the layout editor preview.
        if (!isInEditMode()) {
            hideEmpty();
        }
    }

    private void setupView() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void showEmpty() {
        setVisibility(VISIBLE);
    }

    public void hideEmpty() {
        setVisibility(GONE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setMessage(String message) {
        msgView.setText(message);
    }
}
