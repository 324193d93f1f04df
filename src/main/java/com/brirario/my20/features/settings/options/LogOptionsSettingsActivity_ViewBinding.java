/*
 * Looks up the toolbar and odometer views in a LogOptionsSettingsActivity's view tree and assigns
 * them to its fields, then nulls them again on unbind. The one-argument constructor searches the
 * window's decor view. The first unbind clears the target reference, so a second call throws
 * IllegalStateException.
 */
package com.brirario.my20.features.settings.options;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatra.R;

public class LogOptionsSettingsActivity_ViewBinding implements Unbinder {
    private LogOptionsSettingsActivity target;

    @UiThread
    public LogOptionsSettingsActivity_ViewBinding(LogOptionsSettingsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LogOptionsSettingsActivity_ViewBinding(LogOptionsSettingsActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type, so the layout must
        // contain both views.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.odometer = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.odometer, "field 'odometer'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LogOptionsSettingsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.odometer = null;
    }
}
