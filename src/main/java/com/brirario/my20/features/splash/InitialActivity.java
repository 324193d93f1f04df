/*
 * Launch activity that builds its presenter with fixed version values and the shared logging
 * device, time zone helper, repository and session, then leaves the launch decisions to it. The
 * presenter calls back through the View methods to navigate, store state or show messages. Results
 * from the terms screen return through onActivityResult and go straight to the presenter. The
 * accepted version code is kept in app preferences under one key, and any failure during setup
 * wipes the local Realm store and falls back to sign-in.
 */
package com.brirario.my20.features.splash;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirario.eldlogapi.ElectronicDeviceManager;
import com.brirario.eldlogapi.storage.EldRealm;
import com.brirario.my20.R;
import com.brirario.my20.app.BrirarioApplication;
import com.brirario.my20.app.Session;
import com.brirario.my20.features.authentication.signin.SignInActivity;
import com.brirario.my20.features.base.BaseActivity;
import com.brirario.my20.features.home.HomeActivity;
import com.brirario.my20.features.splash.repository.InitialRepository;
import com.brirario.my20.features.subscription.SubscriptionDialog;
import com.brirario.my20.features.termandcondition.TermAndConditionActivity;
import com.brirario.my20.features.walkthrough.WalkthroughActivity;
import com.brirario.my20.utils.JobUtils;
import com.brirario.my20.utils.TimerUtil;

/**
 * Splash screen. It shows the version, asks for terms when the saved version code differs from the
 * current one, then routes to sign-in (through the walkthrough without a session) or home. It keeps no state besides the presenter.
 */
public class InitialActivity extends BaseActivity implements
        InitialContract.View,
        DialogInterface.OnDismissListener {

    /**
     * Preference key holding the version code whose terms the user last accepted.
     */
    private static final String SAVE_VERSION_KEY = "my20.SAVE_VERSION_KEY";

    @BindView(R.id.textVersion) TextView textVersion;

    private InitialContract.Presenter presenter;

    /**
     * Default read when nothing is saved, so a first launch differs from any non-negative version
     * code and the terms screen is shown.
     */
    private static final int INVALID_VERSION = -1;

    /**
     * Request code for the terms screen; onActivityResult forwards every result without checking
     * it.
     */
    private static final int TERM_CONDITION_CODE = 4;

    //region ------------------- onCreate -------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initial);
        ButterKnife.bind(this);

        // Any exception while building the presenter or checking state lands in the catch block,
        // which drops the local Realm data and routes to sign-in instead of leaving the splash
        // screen stuck.
        try {
            presenter = new InitialPresenter(
                    this,
                    false,
                    "21.12.1",
                    152,
                    ElectronicDeviceManager.instance.getLoggingDevice(),
                    BrirarioApplication.getTimeZoneUtils(),
                    InitialRepository.newInstance(),
                    Session.getInstance()
            );

            presenter.setTimerUtil(new TimerUtil());

            // Version display and the terms check run only on a fresh start, so a recreated
            // activity does not ask again or start a second navigation.
            if (savedInstanceState == null) {
                presenter.fetchVersion();
                // With the values passed above, a saved 152 goes straight to the app flow, while
                // -1 or any other number opens the terms screen.
                presenter.validateAppState(BrirarioApplication.getPreference().get(SAVE_VERSION_KEY, INVALID_VERSION));
            }
        } catch (Exception ex) {
            EldRealm.Companion.deleteRealm();
            goToSignIn();
        }

    }

    //endregion

    //region ------------------- InitialContract.View -------------

    @Override
    public void showBuildVersion(String version) {
        textVersion.setText(version);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK continues the launch and RESULT_CANCELED asks again after a delay; other codes
        // do nothing.
        presenter.onActionResultWith(resultCode);
    }

    @Override
    public void showTermAndCondition() {
        startActivityForResultWith(TermAndConditionActivity.class);
    }

    /**
     * Called once terms are settled, so the next launch with the same version code skips the terms
     * screen.
     */
    @Override
    public void updateBuildVersion(int version) {
        BrirarioApplication.getPreference().save(SAVE_VERSION_KEY, version);
        BrirarioApplication.getPreference().save("my20.TERM_CONDITION_ACCEPTED", true);
    }

    @Override
    public void subscriptionDialog(String msg) {

        FragmentManager fm = getSupportFragmentManager();

        SubscriptionDialog alertDialog = SubscriptionDialog.newInformationInstance(msg);

        alertDialog.show(fm, SubscriptionDialog.class.getSimpleName());

    }

    @Override
    public void goToSignIn() {
        // A driver with no session passes the walkthrough, which ends in sign in.
        startActivityAndFinish(Session.getInstance().getUser() == null ? WalkthroughActivity.class : SignInActivity.class);
    }

    @Override
    public void goToHome() {
        startActivityAndFinish(HomeActivity.class);
    }

    @Override
    public void scheduleJob() {
        JobUtils.scheduleRestartCycleJob(this);
    }

    /**
     * The toast is posted to the UI thread so this can be called from a background callback of the
     * logging device.
     */
    @Override
    public void showTimeoutError() {
        runOnUiThread(() ->
                Toast.makeText(this, "Couldn't connect, try again", Toast.LENGTH_SHORT).show());
    }

    /**
     * Finishing removes the splash from the back stack, so Back from the next screen does not
     * return here.
     */
    private void startActivityAndFinish(Class<?> activity) {
        startActivity(new Intent(this, activity));
        finish();
    }

    private void startActivityForResultWith(Class<?> activity) {
        Intent intent = new Intent(this, activity);
        // REORDER_TO_FRONT brings a running terms screen forward instead of stacking a second copy
        // when it is asked for again.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        startActivityForResult(intent, TERM_CONDITION_CODE);
    }

    //endregion

    //region ------------------- DialogInterface.OnDismissListener -------------

    @Override
    public void onDismiss(DialogInterface dialog) {
        goToSignIn();
    }

    //endregion
}
