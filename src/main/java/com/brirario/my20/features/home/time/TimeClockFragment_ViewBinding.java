/*
 * Binds a TimeClockFragment's views. The constructor looks up each required view in the given root
 * by id, casts it to the expected class and stores it in the fragment's fields. unbind clears
 * those same fields. unbind may run only once, because the first call drops the target and a
 * second call throws.
 */
package com.brirario.my20.features.home.time;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.PieChart;
import com.brirario.my20.R;
import com.brirario.my20.common.views.ScrollTextView;

public class TimeClockFragment_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields were filled in. It is null after unbind, which is how a repeated
     * unbind is detected.
     */
    private TimeClockFragment target;

    @UiThread
    public TimeClockFragment_ViewBinding(TimeClockFragment target, View source) {
        this.target = target;

        // Each lookup is required: Utils.findRequiredViewAsType throws if the id is absent from
        // source or the view is not of the given class. The quoted field name goes into that error
        // message.
        target.textCycleTitle = Utils.findRequiredViewAsType(source, R.id.textCycleTitle, "field 'textCycleTitle'", TextView.class);
        target.textDutyWindowHours = Utils.findRequiredViewAsType(source, R.id.labelDutyWindow, "field 'textDutyWindowHours'", TextView.class);
        target.remainingCycleHours = Utils.findRequiredViewAsType(source, R.id.textCycle, "field 'remainingCycleHours'", TextView.class);
        target.textELDCurrentStatus = Utils.findRequiredViewAsType(source, R.id.eldStatus, "field 'textELDCurrentStatus'", TextView.class);
        target.textDistanceDriven = Utils.findRequiredViewAsType(source, R.id.textDistanceDriven, "field 'textDistanceDriven'", TextView.class);
        target.eldIcon = Utils.findRequiredViewAsType(source, R.id.eldIcon, "field 'eldIcon'", ImageView.class);
        target.textDriving = Utils.findRequiredViewAsType(source, R.id.textDriving, "field 'textDriving'", TextView.class);
        target.layoutCycle = Utils.findRequiredViewAsType(source, R.id.layoutCycle, "field 'layoutCycle'", LinearLayout.class);
        target.layoutHoursMilesDriven = Utils.findRequiredViewAsType(source, R.id.layoutHoursMilesDriven, "field 'layoutHoursMilesDriven'", LinearLayout.class);
        target.pridatraIcon = Utils.findRequiredViewAsType(source, R.id.pridatra_icon, "field 'pridatraIcon'", ImageView.class);
        // This id comes from the R class of the android2 package rather than the app's own R
        // class, unlike the other lookups here.
        target.chart = Utils.findRequiredViewAsType(source, com.brirario.my20.android2.R.id.chart, "field 'chart'", PieChart.class);
        target.textRestingTime = Utils.findRequiredViewAsType(source, R.id.textRestingTime, "field 'textRestingTime'", ScrollTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TimeClockFragment target = this.target;
        // The first unbind sets target to null, so any later call fails here instead of clearing
        // fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are reset, so the binding stops holding the
        // fragment.
        this.target = null;

        // Nulls every field set in the constructor, in the same order, so the fragment keeps no
        // views after unbinding.
        target.textCycleTitle = null;
        target.textDutyWindowHours = null;
        target.remainingCycleHours = null;
        target.textELDCurrentStatus = null;
        target.textDistanceDriven = null;
        target.eldIcon = null;
        target.textDriving = null;
        target.layoutCycle = null;
        target.layoutHoursMilesDriven = null;
        target.pridatraIcon = null;
        target.chart = null;
        target.textRestingTime = null;
    }
}
