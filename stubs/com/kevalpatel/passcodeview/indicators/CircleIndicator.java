// Stand-in for PasscodeView CircleIndicator (com.kevalpatel.passcodeview.indicators): circle style of the typed-digit dots, built from dimen and color resources.
package com.kevalpatel.passcodeview.indicators;

import android.content.res.Resources;

import androidx.core.content.ContextCompat;

import com.kevalpatel.passcodeview.PinView;

public class CircleIndicator {
    public static class Builder {
        private final PinView view;
        private final Resources res;
        public float indicatorRadius, indicatorStrokeWidth;
        public int indicatorFilledColor, indicatorStrokeColor;

        public Builder(PinView view) {
            this.view = view;
            this.res = view.getResources();
            indicatorRadius = 8 * res.getDisplayMetrics().density;
            indicatorStrokeWidth = res.getDisplayMetrics().density;
            indicatorFilledColor = indicatorStrokeColor = 0xFF000000;
        }

        public Builder setIndicatorRadius(int dimenRes) { indicatorRadius = res.getDimension(dimenRes); return this; }
        public Builder setIndicatorStrokeWidth(int dimenRes) { indicatorStrokeWidth = res.getDimension(dimenRes); return this; }
        public Builder setIndicatorFilledColorResource(int colorRes) { indicatorFilledColor = ContextCompat.getColor(view.getContext(), colorRes); return this; }
        public Builder setIndicatorStrokeColorResource(int colorRes) { indicatorStrokeColor = ContextCompat.getColor(view.getContext(), colorRes); return this; }
    }
}
