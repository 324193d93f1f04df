/*
 * Connects CoDriverSearchActivity's annotated view fields to views in its layout and routes taps
 * on the add-new-driver button to onAddNewDriverClick. The constructor must run after the content
 * view is set, because each required lookup throws when its id is missing. unbind clears every
 * reference set here and may run only once.
 */
package com.brirario.my20.features.dailyLogs.form.codriversearch;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirario.my20.R;
import com.brirario.my20.common.views.EmptyContentView;
import com.brirario.my20.features.base.ButterActivity_ViewBinding;

public class CoDriverSearchActivity_ViewBinding extends ButterActivity_ViewBinding {
    private CoDriverSearchActivity target;

    /**
     * Kept so that unbind can detach the click listener from the add button.
     */
    private View view2131296336;

    @UiThread
    public CoDriverSearchActivity_ViewBinding(CoDriverSearchActivity target) {
        // Uses the window's decor view as the root for the id lookups.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CoDriverSearchActivity_ViewBinding(final CoDriverSearchActivity target, View source) {
        super(target, source);

        this.target = target;

        target.searchDriver = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchDriver'", SearchView.class);
        target.coDriverRecycler = Utils.findRequiredViewAsType(source, R.id.co_driver_list, "field 'coDriverRecycler'", RecyclerView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.emptyContentView = Utils.findRequiredViewAsType(source, R.id.empty_content, "field 'emptyContentView'", EmptyContentView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.add_new_driver_button, "method 'onAddNewDriverClick'");
        view2131296336 = view;
        // DebouncingOnClickListener drops rapid repeat taps, so a quick burst of taps opens the
        // create dialog once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddNewDriverClick();
            }
        });
    }

    @Override
    public void unbind() {
        CoDriverSearchActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.searchDriver = null;
        target.coDriverRecycler = null;
        target.progressBar = null;
        target.emptyContentView = null;

        // Removing the listener stops the button from calling back into an activity whose views
        // were released.
        view2131296336.setOnClickListener(null);
        view2131296336 = null;

        super.unbind();
    }
}
