/*
 * Connects CoDriverCreateDialog's fields to views in its inflated layout by id, and routes clicks
 * on the save and cancel buttons to onSaveClick and onCancelClick. The constructor does all
 * lookups up front, so a layout missing any of the nine ids fails at bind time, and the
 * description string names the field in the error. unbind reverses this once by nulling the fields
 * and removing both click listeners.
 */
package com.brirario.my20.features.dailyLogs.form.codriversearch.createdialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirario.my20.R;

public class CoDriverCreateDialog_ViewBinding implements Unbinder {
  private CoDriverCreateDialog target;

  /**
   * Kept only so that unbind can detach the click listeners from these buttons.
   */
  private View saveButtonView;
  private View cancelButtonView;

  @UiThread
  public CoDriverCreateDialog_ViewBinding(final CoDriverCreateDialog target, View source) {
    this.target = target;

    target.driverIcon = Utils.findRequiredViewAsType(source, R.id.driver_icon, "field 'driverIcon'", ImageView.class);
    target.errorReveal = Utils.findRequiredView(source, R.id.error_view_reveal, "field 'errorReveal'");
    target.firstName = Utils.findRequiredViewAsType(source, R.id.first_name_edit, "field 'firstName'", EditText.class);
    target.lastName = Utils.findRequiredViewAsType(source, R.id.last_name_edit, "field 'lastName'", EditText.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email_edit, "field 'email'", EditText.class);
    target.savingProgress = Utils.findRequiredViewAsType(source, R.id.saving_progress, "field 'savingProgress'", ProgressBar.class);
    target.savingLabel = Utils.findRequiredViewAsType(source, R.id.saving_state_label, "field 'savingLabel'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.save_button, "field 'saveButton' and method 'onSaveClick'");
    // The save button is looked up once and then cast, so the same view serves both the field and
    // the click listener.
    target.saveButton = Utils.castView(view, R.id.save_button, "field 'saveButton'", Button.class);
    saveButtonView = view;
    // The debouncing listener drops repeat taps that arrive in quick succession, so a fast double
    // tap starts a single save.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSaveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "field 'cancelButton' and method 'onCancelClick'");
    target.cancelButton = Utils.castView(view, R.id.cancel_button, "field 'cancelButton'", Button.class);
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCancelClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CoDriverCreateDialog target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.driverIcon = null;
    target.errorReveal = null;
    target.firstName = null;
    target.lastName = null;
    target.email = null;
    target.savingProgress = null;
    target.savingLabel = null;
    target.saveButton = null;
    target.cancelButton = null;

    // Removing the listeners means these views no longer hold a reference to the dialog through
    // the click handlers.
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
