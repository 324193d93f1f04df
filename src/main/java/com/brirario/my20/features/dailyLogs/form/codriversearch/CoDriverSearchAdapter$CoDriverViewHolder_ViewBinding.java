/*
 * Fills a co-driver row holder's fullNameText from the row view's full_name id and clears it again
 * on unbind. The lookup throws if the row layout lacks that id, and unbinding a second time throws
 * IllegalStateException.
 */
package com.brirario.my20.features.dailyLogs.form.codriversearch;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirario.my20.R;

public class CoDriverSearchAdapter$CoDriverViewHolder_ViewBinding implements Unbinder {
    private CoDriverSearchAdapter.CoDriverViewHolder target;

    @UiThread
    public CoDriverSearchAdapter$CoDriverViewHolder_ViewBinding(CoDriverSearchAdapter.CoDriverViewHolder target, View source) {
        this.target = target;

        target.fullNameText = Utils.findRequiredViewAsType(source, R.id.full_name, "field 'fullNameText'", TextView.class);
    }

    @Override
    @CallSuper public void unbind() {
        CoDriverSearchAdapter.CoDriverViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.fullNameText = null;
    }
}
