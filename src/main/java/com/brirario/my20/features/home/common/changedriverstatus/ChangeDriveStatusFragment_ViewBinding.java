/*
 * Finds the change-status fragment's close button and four duty-status buttons in its root view,
 * stores each on the fragment, and sends each click to the fragment's matching handler. The
 * constructor needs the fragment's view to exist and runs on the UI thread. unbind clears those
 * fields and removes the listeners, and may run only once per binding.
 */
package com.brirario.my20.features.home.common.changedriverstatus;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirario.my20.R;

public class ChangeDriveStatusFragment_ViewBinding implements Unbinder {
    private ChangeDriveStatusFragment target;

    /**
     * Each view is kept here as well as on the fragment, so unbind can still remove its listener
     * after the fragment's field is set to null.
     */
    private View view7f090096;
    private View view7f09009a;
    private View view7f090099;
    private View view7f090098;
    private View view7f09009b;

    @UiThread
    public ChangeDriveStatusFragment_ViewBinding(final ChangeDriveStatusFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from the layout; castView throws if the
        // view is not an ImageButton, and both error messages name the field and handler.
        view = Utils.findRequiredView(source, R.id.buttonClose, "field 'buttonClose' and method 'onCloseClick'");
        target.buttonClose = Utils.castView(view, R.id.buttonClose, "field 'buttonClose'", ImageButton.class);
        view7f090096 = view;
        // DebouncingOnClickListener ignores further clicks until a posted re-enable runs on the
        // main thread, so a quick double tap calls onCloseClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseClick();
            }
        });
        // The status buttons repeat the same find, cast, store and listen steps, each with its own
        // field and handler.
        view = Utils.findRequiredView(source, R.id.buttonDriverStatusOffDuty, "field 'buttonDriverStatusOffDuty' and method 'onOffDutyClicked'");
        target.buttonDriverStatusOffDuty = Utils.castView(view, R.id.buttonDriverStatusOffDuty, "field 'buttonDriverStatusOffDuty'", Button.class);
        view7f090099 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOffDutyClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.buttonDriverStatusSleeper, "field 'buttonDriverStatusSleeper' and method 'onSleeperClicked'");
        target.buttonDriverStatusSleeper = Utils.castView(view, R.id.buttonDriverStatusSleeper, "field 'buttonDriverStatusSleeper'", Button.class);
        view7f09009b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSleeperClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.buttonDriverStatusDriving, "field 'buttonDriverStatusDriving' and method 'onDrivingClicked'");
        target.buttonDriverStatusDriving = Utils.castView(view, R.id.buttonDriverStatusDriving, "field 'buttonDriverStatusDriving'", Button.class);
        view7f090098 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDrivingClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.buttonDriverStatusOnDuty, "field 'buttonDriverStatusOnDuty' and method 'onOnDutyClicked'");
        target.buttonDriverStatusOnDuty = Utils.castView(view, R.id.buttonDriverStatusOnDuty, "field 'buttonDriverStatusOnDuty'", Button.class);
        view7f09009a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOnDutyClicked();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        ChangeDriveStatusFragment target = this.target;
        // A second unbind finds target already null and throws instead of clearing the fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.buttonClose = null;
        target.buttonDriverStatusOffDuty = null;
        target.buttonDriverStatusSleeper = null;
        target.buttonDriverStatusDriving = null;
        target.buttonDriverStatusOnDuty = null;

        // Every anonymous listener captures the fragment, so removing the listeners stops the
        // views from keeping it reachable after unbind.
        view7f090096.setOnClickListener(null);
        view7f090096 = null;
        view7f090099.setOnClickListener(null);
        view7f090099 = null;
        view7f09009b.setOnClickListener(null);
        view7f09009b = null;
        view7f090098.setOnClickListener(null);
        view7f090098 = null;
        view7f09009a.setOnClickListener(null);
        view7f09009a = null;
    }
}
