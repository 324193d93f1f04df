// Stand-in for PasscodeView RoundKey (com.kevalpatel.passcodeview.keys): round key style, built from dimen and color resources.
package com.kevalpatel.passcodeview.keys;

import android.content.res.Resources;

import androidx.core.content.ContextCompat;

import com.kevalpatel.passcodeview.PinView;

public class RoundKey {
    public static class Builder {
        private final PinView view;
        private final Resources res;
        public float keyPadding, keyStrokeWidth, keyTextSize;
        public int keyStrokeColor, keyTextColor;

        public Builder(PinView view) {
            this.view = view;
            this.res = view.getResources();
            keyTextSize = 20 * res.getDisplayMetrics().scaledDensity;
            keyStrokeColor = keyTextColor = 0xFF000000;
        }

        public Builder setKeyPadding(int dimenRes) { keyPadding = res.getDimension(dimenRes); return this; }
        public Builder setKeyStrokeWidth(int dimenRes) { keyStrokeWidth = res.getDimension(dimenRes); return this; }
        public Builder setKeyTextSize(int dimenRes) { keyTextSize = res.getDimension(dimenRes); return this; }
        public Builder setKeyStrokeColorResource(int colorRes) { keyStrokeColor = ContextCompat.getColor(view.getContext(), colorRes); return this; }
        public Builder setKeyTextColorResource(int colorRes) { keyTextColor = ContextCompat.getColor(view.getContext(), colorRes); return this; }
    }
}
