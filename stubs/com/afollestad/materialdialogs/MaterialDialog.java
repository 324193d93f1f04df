// Stand-in for material-dialogs 0.9.6 MaterialDialog (com.afollestad.materialdialogs; pre-AndroidX): an androidx.appcompat AlertDialog showing title, content and buttons and calling the button callbacks.
package com.afollestad.materialdialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

/**
 * This stub builds on the appcompat AlertDialog with its layout and theme, whereas the library's
 * MaterialDialog lays out its own views on a plain Dialog base.
 */
public class MaterialDialog extends AlertDialog {
    private final Builder builder;

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        if (builder.title != null) setTitle(builder.title);
        if (builder.content != null) setMessage(builder.content);
        if (builder.positiveText != null) setButton(BUTTON_POSITIVE, builder.positiveText, (OnClickListener) null);
        if (builder.negativeText != null) setButton(BUTTON_NEGATIVE, builder.negativeText, (OnClickListener) null);
        if (builder.dismissListener != null) setOnDismissListener(builder.dismissListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bind(BUTTON_POSITIVE, DialogAction.POSITIVE, builder.onPositive);
        bind(BUTTON_NEGATIVE, DialogAction.NEGATIVE, builder.onNegative);
    }

    private void bind(int which, DialogAction action, SingleButtonCallback callback) {
        Button button = getButton(which);
        if (button == null) return;
        button.setOnClickListener(v -> {
            if (callback != null) callback.onClick(this, action);
            if (builder.autoDismiss) dismiss();
        });
    }

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public static class Builder {
        protected final Context context;
        protected CharSequence title, content, positiveText, negativeText;
        protected SingleButtonCallback onPositive, onNegative;
        protected DialogInterface.OnDismissListener dismissListener;
        protected boolean autoDismiss = true;

        public Builder(Context context) { this.context = context; }

        public Builder title(int titleRes) { return title(context.getText(titleRes)); }
        public Builder title(CharSequence title) { this.title = title; return this; }
        public Builder content(int contentRes) { return content(context.getText(contentRes)); }
        public Builder content(CharSequence content) { this.content = content; return this; }
        public Builder positiveText(int textRes) { return positiveText(context.getText(textRes)); }
        public Builder positiveText(CharSequence text) { positiveText = text; return this; }
        public Builder negativeText(int textRes) { return negativeText(context.getText(textRes)); }
        public Builder negativeText(CharSequence text) { negativeText = text; return this; }
        public Builder onPositive(SingleButtonCallback callback) { onPositive = callback; return this; }
        public Builder onNegative(SingleButtonCallback callback) { onNegative = callback; return this; }
        public Builder autoDismiss(boolean dismiss) { autoDismiss = dismiss; return this; }
        public Builder dismissListener(DialogInterface.OnDismissListener listener) { dismissListener = listener; return this; }

        public MaterialDialog build() { return new MaterialDialog(this); }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
