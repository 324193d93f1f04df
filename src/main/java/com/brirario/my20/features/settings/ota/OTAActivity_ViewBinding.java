/*
 * Looks up the toolbar and the ELD update button in an OTAActivity's view tree, assigns them to
 * its fields, and nulls them on unbind. Without an explicit root view, the window's decor view is
 * searched. The first unbind clears the target reference, so a second call throws
 * IllegalStateException.
 */
package com.brirario.my20.features.settings.ota;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatra.R;

public class OTAActivity_ViewBinding implements Unbinder {
    private OTAActivity target;

    @UiThread
    public OTAActivity_ViewBinding(OTAActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public OTAActivity_ViewBinding(OTAActivity target, View source) {
        this.target = target;

        // A missing view, or a view of another class, makes the lookup throw.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.buttonMy20ELD02 = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.buttonMy20ELD02, "field 'buttonMy20ELD02'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OTAActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.buttonMy20ELD02 = null;
    }
}
