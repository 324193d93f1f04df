/*
 * Connects each view field of TimeClockDialogEldStatus to its view in the inflated layout, and
 * clears them again on unbind. The constructor looks up every id in the source view and casts it
 * to the field's type. unbind nulls the same fields and can succeed only once per binding. The
 * dialog holds the returned Unbinder and calls unbind from onDestroyView.
 */
package com.brirario.my20.features.home.time;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatra.R;

public class TimeClockDialogEldStatus_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. Its null value is what marks the bindings as cleared.
   */
  private TimeClockDialogEldStatus target;

  @UiThread
  public TimeClockDialogEldStatus_ViewBinding(TimeClockDialogEldStatus target, View source) {
    this.target = target;

    // The toolbar id is resolved from the imported R class, while every other id is qualified with
    // the app's own R. This matches the toolbar's @BindView in the dialog.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.textUser = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.textUser, "field 'textUser'", TextView.class);
    target.textUserID = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.textUserID, "field 'textUserID'", TextView.class);
    target.textVIN = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.textVIN, "field 'textVIN'", TextView.class);
    target.textMACAddress = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.textMACAddress, "field 'textMACAddress'", TextView.class);
    target.buttonClose = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.buttonClose, "field 'buttonClose'", ImageButton.class);
    target.textELDStatus = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.textELDStatus, "field 'textELDStatus'", TextView.class);
    target.textLatitude = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.textLatitude, "field 'textLatitude'", TextView.class);
    target.textLongitude = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.textLongitude, "field 'textLongitude'", TextView.class);
    target.textSpeed = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.textSpeed, "field 'textSpeed'", TextView.class);
    target.textEngineHours = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.textEngineHours, "field 'textEngineHours'", TextView.class);
    target.textOdometer = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.textOdometer, "field 'textOdometer'", TextView.class);
    target.textFirmware = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.textFirmware, "field 'textFirmware'", TextView.class);
    target.textTruckNumber = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.textTruckNumber, "field 'textTruckNumber'", TextView.class);
    target.mEldApiVersion = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.eldApiVersion, "field 'mEldApiVersion'", TextView.class);
    target.mAppVersion = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.appVersion, "field 'mAppVersion'", TextView.class);
    target.mPhoneModel = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.phoneModel, "field 'mPhoneModel'", TextView.class);
    target.textPlatform = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.textPlatform, "field 'textPlatform'", TextView.class);
    target.textOsVersion = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.textOsVersion, "field 'textOsVersion'", TextView.class);
    // The two send buttons are bound as Button and the close control as ImageButton, matching the
    // field types the dialog declares.
    target.buttonSendELDStatus = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.buttonSendEldStatus, "field 'buttonSendELDStatus'", Button.class);
    target.buttonSendELDDebug = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.buttonSendEldDebug, "field 'buttonSendELDDebug'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TimeClockDialogEldStatus target = this.target;
    // A second unbind throws IllegalStateException instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are nulled, so even a call that throws partway
    // cannot leave the binding usable again.
    this.target = null;

    // Nulling every field drops the fragment's references to the destroyed view tree. Any code
    // that reads these fields after onDestroyView would then hit null.
    target.toolbar = null;
    target.textUser = null;
    target.textUserID = null;
    target.textVIN = null;
    target.textMACAddress = null;
    target.buttonClose = null;
    target.textELDStatus = null;
    target.textLatitude = null;
    target.textLongitude = null;
    target.textSpeed = null;
    target.textEngineHours = null;
    target.textOdometer = null;
    target.textFirmware = null;
    target.textTruckNumber = null;
    target.mEldApiVersion = null;
    target.mAppVersion = null;
    target.mPhoneModel = null;
    target.textPlatform = null;
    target.textOsVersion = null;
    target.buttonSendELDStatus = null;
    target.buttonSendELDDebug = null;
  }
}
