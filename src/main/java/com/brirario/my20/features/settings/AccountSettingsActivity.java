/*
 * Shows the signed-in user's account details on a read-only screen, with links to password change,
 * subscription renewal and the reward store. onCreate inflates the layout, binds the views, sets
 * up the toolbar, then reads the user from the Session singleton and fills every field from it.
 * With no user it shows a toast and closes before any field is touched. Each button only opens
 * another screen, a dialog or a browser intent.
 */
package com.brirario.my20.features.settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirario.my20.R;
import com.brirario.my20.app.Session;
import com.brirario.my20.features.base.BaseActivity;
import com.brirario.my20.features.subscription.SubscriptionDialog;
import com.brirario.my20.models.User;
import com.brirario.my20.utils.DateUtils;

import java.text.DecimalFormat;

import org.joda.time.DateTime;

public class AccountSettingsActivity extends BaseActivity {
    /**
     * Groups thousands and drops the fraction, so 1234567.6 prints as "1,234,568"; the static
     * instance is shared by every instance of the activity.
     */
    private static final DecimalFormat formatter = new DecimalFormat("#,###,###");

    /**
     * Only the toolbar id comes from com.pridatra.R; every other id comes from
     * com.brirario.my20.R.
     */
    @BindView(com.pridatra.R.id.toolbar) Toolbar toolbar;

    @BindView(R.id.name) TextView name;
    @BindView(R.id.driverId) TextView driverId;
    @BindView(R.id.drivers_license) TextView driverLicense;
    @BindView(R.id.drivers_license_issuing_state) TextView driverLicenseIssuingState;
    @BindView(R.id.phone) TextView phone;
    @BindView(R.id.email) TextView email;
    @BindView(R.id.username) TextView username;
    @BindView(R.id.buttonChangePassword) Button buttonChangePassword;
    @BindView(R.id.textSubscriptionTitle) TextView textSubscriptionTitle;
    @BindView(R.id.textSubscriptionExpirationDate) TextView textSubscriptionExpirationDate;
    @BindView(R.id.buttonRenewUpgradeSubscription) Button buttonRenewUpgradeSubscription;
    @BindView(R.id.textRewardTitle) TextView textRewardTitle;
    @BindView(R.id.textTotalPoints) TextView textTotalPoints;
    @BindView(R.id.buttonRewardStore) Button buttonRewardStore;

    @SuppressLint("StringFormatMatches")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account_settings);

        // Runs after setContentView because binding searches the inflated layout; every @BindView
        // field is null before this call.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(R.string.settings_activity_account);
        }

        // The user is read once, so the screen does not follow later changes to the session user
        // while it is open.
        User user = Session.getInstance().getUser();

        // The return is needed because finish() only schedules the close, and the code below would
        // otherwise read the missing user.
        if (null == user) {
            Toast.makeText(this, "User information error", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        name.setText(user.getFullName());
        // String.valueOf turns the id into text; a bare int passed to setText would be taken as a
        // string resource id.
        driverId.setText(String.valueOf(user.getId()));
        driverLicense.setText(user.getLicenseNumber());
        driverLicenseIssuingState.setText(user.getLicenseState());
        phone.setText(user.getPhone());
        email.setText(user.getEmail());
        username.setText(user.getLogin());

        buttonChangePassword.setOnClickListener(view -> changePassword());

        textSubscriptionTitle.setText(subscriptionTitle());

        // With no subscription details, the "unknown" text is shown. Otherwise the expiry is
        // parsed as a yyyy-MM-dd date, as SubscriptionPresenter reads it, and formatted by
        // DateUtils.toMothDayDateString.
        if (user != null && user.getSubscriptionDetails() == null){
            textSubscriptionExpirationDate.setText(R.string.settings_activity_expiration_date_subscription_unknown);
        }
        else{
            textSubscriptionExpirationDate.setText(getString
                    (R.string.settings_activity_expiration_date_subscription,
                            DateUtils.toMothDayDateString(
                                    new DateTime(
                                            DateUtils.parseYDM(
                                                    user.getSubscriptionDetails().getExpiresAt()))
                            ))
            );
        }

        // Renew and upgrade share one button, which opens the dialog in its renew form.
        buttonRenewUpgradeSubscription.setOnClickListener(view -> subscriptionDialog());

        textRewardTitle.setText(rewardTitle());

        // The points pass through formatPoints before going into the string resource, so 12500.0
        // shows as "12,500".
        textTotalPoints.setText(getString(R.string.settings_activity_total_points ,formatPoints(user.getRewardPoints())));

        buttonRewardStore.setOnClickListener(view -> rewardStore());
    }

    private void changePassword() {
        Intent intent = new Intent(this, com.brirario.my20.features.settings.ChangePasswordActivity.class);
        startActivity(intent);
    }

    /**
     * Bolds characters 0 to 3 of the heading, since the end index 4 is exclusive. The heading
     * string must be at least four characters long, or setSpan throws.
     */
    private SpannableStringBuilder subscriptionTitle(){

        String title = getString(R.string.settings_activity_my20_subscription_info);

        SpannableStringBuilder str = new SpannableStringBuilder(title);
        str.setSpan(new android.text.style.StyleSpan(android.graphics.Typeface.BOLD), 0, 4, 0);

        return str;
    }

    /**
     * Same pattern as subscriptionTitle, applied to the reward heading.
     */
    private SpannableStringBuilder rewardTitle(){

        String title = getString(R.string.settings_activity_my20_reward_info);

        SpannableStringBuilder str = new SpannableStringBuilder(title);
        str.setSpan(new android.text.style.StyleSpan(android.graphics.Typeface.BOLD), 0, 4, 0);

        return str;
    }

    private void subscriptionDialog(){
        FragmentManager fm = getSupportFragmentManager();
        SubscriptionDialog subscriptionDialog = SubscriptionDialog.newRenewInstance();
        subscriptionDialog.show(fm, SubscriptionDialog.class.getSimpleName());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back arrow arrives as android.R.id.home and closes the screen; the item
        // still goes to super, and its result is returned.
        if (item.getItemId() == android.R.id.home) finish();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Hands a fixed web address to whichever app handles ACTION_VIEW.
     */
    public void rewardStore(){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/rewards"));
        startActivity(intent);
    }

    /**
     * The boxed Double is accepted by DecimalFormat.format as a Number.
     */
    private String formatPoints(Double value){
        return formatter.format(value);
    }
}
