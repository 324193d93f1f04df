// Stand-in for HERE MSDK UI GuidanceManeuverView (com.here.msdkui.guidance): shows the maneuver text of its state in a TextView.
package com.here.msdkui.guidance;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.here.msdkui.common.measurements.UnitSystem;

public class GuidanceManeuverView extends FrameLayout {
    private final TextView text;
    private UnitSystem unitSystem = UnitSystem.METRIC;
    private State viewState;
    private int highlightColor;

    public GuidanceManeuverView(Context context) { this(context, null); }
    public GuidanceManeuverView(Context context, AttributeSet attrs) { this(context, attrs, 0); }
    public GuidanceManeuverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        text = new TextView(context);
        addView(text);
    }

    public void setUnitSystem(UnitSystem unitSystem) { this.unitSystem = unitSystem; }
    public UnitSystem getUnitSystem() { return unitSystem; }

    public void setViewState(State state) {
        viewState = state;
        // Shows only the data's first info line, without the icon, distance and second line that
        // HERE's view displays; UPDATING and null give empty text.
        text.setText(state == null || state.data == null ? "" : state.data.getInfo1());
    }
    public State getViewState() { return viewState; }

    public void highLightManeuver(int color) {
        highlightColor = color;
        text.setTextColor(color);
    }

    public static class State {
        public static final State UPDATING = new State(null);
        final GuidanceManeuverData data;

        public State(GuidanceManeuverData data) { this.data = data; }
    }
}
