/*
 * Binds the ELD status settings screen's views into its activity's fields, then clears them again.
 * Each lookup searches the given root view for an id and checks the view's type, and a missing or
 * mistyped view raises an exception whose message carries the quoted field description. The
 * one-argument constructor uses the activity window's decor view as the root, so it can run only
 * after the activity's content view is set. unbind() then nulls every field, so the activity stops
 * holding these views.
 */
package com.brirario.my20.features.settings.eldstatus;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatra.R;

/**
 * Holds the bound activity between binding and unbind(); it is null once unbind() has run.
 */
public class ELDLogSettingsActivity_ViewBinding implements Unbinder {
  private ELDLogSettingsActivity target;

  @UiThread
  public ELDLogSettingsActivity_ViewBinding(ELDLogSettingsActivity target) {
    // The decor view contains the whole window, so every id set by setContentView can be found
    // under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ELDLogSettingsActivity_ViewBinding(ELDLogSettingsActivity target, View source) {
    this.target = target;

    // The toolbar id comes from the com.pridatra R class; every other id here comes from
    // com.brirario.my20.R.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.textUser = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.textUser, "field 'textUser'", TextView.class);
    target.textUserID = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.textUserID, "field 'textUserID'", TextView.class);
    target.textVIN = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.textVIN, "field 'textVIN'", TextView.class);
    target.textMACAddress = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.textMACAddress, "field 'textMACAddress'", TextView.class);
    target.textELDStatus = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.textELDStatus, "field 'textELDStatus'", TextView.class);
    target.textLatitude = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.textLatitude, "field 'textLatitude'", TextView.class);
    target.textLongitude = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.textLongitude, "field 'textLongitude'", TextView.class);
    target.textSpeed = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.textSpeed, "field 'textSpeed'", TextView.class);
    target.textEngineHours = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.textEngineHours, "field 'textEngineHours'", TextView.class);
    target.textOdometer = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.textOdometer, "field 'textOdometer'", TextView.class);
    target.textFirmware = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.textFirmware, "field 'textFirmware'", TextView.class);
    target.textTruckNumber = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.textTruckNumber, "field 'textTruckNumber'", TextView.class);
    // The field name and the layout id differ here ("eldApiVersion" versus textEldApiVersion), and
    // the same holds for the next two lines, so renaming a field does not change which id is
    // looked up.
    target.textEldApiVersion = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.eldApiVersion, "field 'textEldApiVersion'", TextView.class);
    target.mAppVersion = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.appVersion, "field 'mAppVersion'", TextView.class);
    target.mPhoneModel = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.phoneModel, "field 'mPhoneModel'", TextView.class);
    target.textPlatform = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.textPlatform, "field 'textPlatform'", TextView.class);
    target.textOsVersion = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.textOsVersion, "field 'textOsVersion'", TextView.class);
    // The two buttons are looked up by ids spelled "Eld" while the fields are spelled "ELD", so a
    // search by one spelling misses the other.
    target.buttonSendELDStatus = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.buttonSendEldStatus, "field 'buttonSendELDStatus'", Button.class);
    target.buttonSendELDDebug = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.buttonSendEldDebug, "field 'buttonSendELDDebug'", Button.class);
  }

  /**
   * Unbinder contract: release every view reference taken in the constructor so the activity no
   * longer keeps these views.
   */
  @Override
  @CallSuper
  public void unbind() {
    ELDLogSettingsActivity target = this.target;
    // A second call finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields so that the guard above trips on any later call,
    // even if clearing the fields below fails.
    this.target = null;

    // Each field set in the constructor is nulled here, so a view added to the constructor also
    // needs a line in this list.
    target.toolbar = null;
    target.textUser = null;
    target.textUserID = null;
    target.textVIN = null;
    target.textMACAddress = null;
    target.textELDStatus = null;
    target.textLatitude = null;
    target.textLongitude = null;
    target.textSpeed = null;
    target.textEngineHours = null;
    target.textOdometer = null;
    target.textFirmware = null;
    target.textTruckNumber = null;
    target.textEldApiVersion = null;
    target.mAppVersion = null;
    target.mPhoneModel = null;
    target.textPlatform = null;
    target.textOsVersion = null;
    target.buttonSendELDStatus = null;
    target.buttonSendELDDebug = null;
  }
}
