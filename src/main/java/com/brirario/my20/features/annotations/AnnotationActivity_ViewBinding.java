/*
 * Binds AnnotationActivity's view fields by looking each id up under a root view and casting it to
 * the field's type. The delete button's clicks are routed to onClickDeleteButton through a
 * debouncing listener. A required lookup throws if the id is missing from the inflated layout, so
 * every id here must exist in activity_annotations. The one-argument constructor uses the window's
 * decor view as the root. unbind reverses all of this: it nulls every bound field, detaches the
 * click listener and drops the activity reference.
 */
package com.brirario.my20.features.annotations;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridatra.R;
import com.brirario.timesheetgraphapi.GraphGrid;

public class AnnotationActivity_ViewBinding implements Unbinder {
  private AnnotationActivity target;

  /**
   * The delete button is kept separately so unbind can remove its click listener.
   */
  private View view7f09010f;

  @UiThread
  public AnnotationActivity_ViewBinding(AnnotationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AnnotationActivity_ViewBinding(final AnnotationActivity target, View source) {
    this.target = target;
    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.graphGrid = Utils.findRequiredViewAsType(source, com.brirario.my20.android2.R.id.chart, "field 'graphGrid'", GraphGrid.class);
    view = Utils.findRequiredView(source, com.brirario.my20.R.id.deleteAnnotationButton, "field 'deleteAnnotationButton' and method 'onClickDeleteButton'");
    target.deleteAnnotationButton = view;
    view7f09010f = view;
    // Debouncing lets quick repeated taps reach onClickDeleteButton only once, instead of stacking
    // confirmation dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDeleteButton();
      }
    });
    target.textFromTime = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.textFromTime, "field 'textFromTime'", TextView.class);
    target.textToTime = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.textToTime, "field 'textToTime'", TextView.class);
    target.textToDate = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.textToDate, "field 'textToDate'", TextView.class);
    target.textLocation = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.textLocation, "field 'textLocation'", TextView.class);
    target.editNotes = Utils.findRequiredViewAsType(source, com.brirario.my20.android2.R.id.editNotes, "field 'editNotes'", AutoCompleteTextView.class);
    target.locateMeButton = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.locateMeButton, "field 'locateMeButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnnotationActivity target = this.target;
    // The target reference doubles as the bound flag. Once it is null, any further unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.graphGrid = null;
    target.deleteAnnotationButton = null;
    target.textFromTime = null;
    target.textToTime = null;
    target.textToDate = null;
    target.textLocation = null;
    target.editNotes = null;
    target.locateMeButton = null;

    view7f09010f.setOnClickListener(null);
    view7f09010f = null;
  }
}
