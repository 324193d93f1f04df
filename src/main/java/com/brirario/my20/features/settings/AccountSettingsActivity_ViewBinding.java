/*
 * Connects AccountSettingsActivity's @BindView fields to views in its layout and later releases
 * them. The one-argument constructor takes the activity window's decor view as the root and
 * delegates to the two-argument one, which looks up and casts each view in turn. unbind nulls
 * every field the constructor set and works only once per binding object.
 */
package com.brirario.my20.features.settings;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatra.R;

public class AccountSettingsActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; unbind sets this to null, which is how a second unbind
   * is detected.
   */
  private AccountSettingsActivity target;

  @UiThread
  public AccountSettingsActivity_ViewBinding(AccountSettingsActivity target) {
    // The decor view is the root of the whole window, so ids are searched across everything set by
    // setContentView. A binding built before that call cannot find the layout's views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountSettingsActivity_ViewBinding(AccountSettingsActivity target, View source) {
    this.target = target;

    // Each id here must match the one in the activity's @BindView. The toolbar id comes from the
    // imported com.pridatra.R, and the others from com.brirario.my20.R. findRequiredViewAsType
    // throws if a view is absent or of another type, and names the quoted field in the message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // A new @BindView field in the activity needs a matching line here and in unbind, with the
    // same id and view class.
    target.name = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.name, "field 'name'", TextView.class);
    target.driverId = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.driverId, "field 'driverId'", TextView.class);
    target.driverLicense = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.drivers_license, "field 'driverLicense'", TextView.class);
    target.driverLicenseIssuingState = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.drivers_license_issuing_state, "field 'driverLicenseIssuingState'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.phone, "field 'phone'", TextView.class);
    target.email = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.email, "field 'email'", TextView.class);
    target.username = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.username, "field 'username'", TextView.class);
    target.buttonChangePassword = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.buttonChangePassword, "field 'buttonChangePassword'", Button.class);
    target.textSubscriptionTitle = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.textSubscriptionTitle, "field 'textSubscriptionTitle'", TextView.class);
    target.textSubscriptionExpirationDate = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.textSubscriptionExpirationDate, "field 'textSubscriptionExpirationDate'", TextView.class);
    target.buttonRenewUpgradeSubscription = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.buttonRenewUpgradeSubscription, "field 'buttonRenewUpgradeSubscription'", Button.class);
    target.textRewardTitle = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.textRewardTitle, "field 'textRewardTitle'", TextView.class);
    target.textTotalPoints = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.textTotalPoints, "field 'textTotalPoints'", TextView.class);
    target.buttonRewardStore = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.buttonRewardStore, "field 'buttonRewardStore'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is copied to a local and cleared before the views are released, so a repeated call
    // throws IllegalStateException instead of touching the activity again.
    AccountSettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every view field set by the constructor is cleared, dropping the activity's references to
    // its views.
    target.toolbar = null;
    target.name = null;
    target.driverId = null;
    target.driverLicense = null;
    target.driverLicenseIssuingState = null;
    target.phone = null;
    target.email = null;
    target.username = null;
    target.buttonChangePassword = null;
    target.textSubscriptionTitle = null;
    target.textSubscriptionExpirationDate = null;
    target.buttonRenewUpgradeSubscription = null;
    target.textRewardTitle = null;
    target.textTotalPoints = null;
    target.buttonRewardStore = null;
  }
}
