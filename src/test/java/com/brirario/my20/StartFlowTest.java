/*
 * Walks the start screens the way a user would. Each step builds the activity named by the last
 * started intent, clicks views on it, and waits for the next intent the app starts. Screens are
 * built separately, so a result set on finish reaches its caller only when the test hands it back
 * with receiveResult. A fresh BackendServer with the demo account runs for each test, and AppReset
 * clears the app's process-wide state afterwards. The helpers chain: toWalkthrough accepts the
 * terms, getStarted reaches sign-in, and signIn fills and submits the form, while nextStarted and
 * idle pace everything by running the main looper as real time passes.
 */
package com.brirario.my20;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.widget.EditText;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.brirario.backend.BackendServer;
import com.brirario.my20.app.BrirarioApplication;
import com.brirario.my20.app.Session;
import com.brirario.my20.features.authentication.ForgotPasswordActivity;
import com.brirario.my20.features.authentication.SignUpActivity;
import com.brirario.my20.features.authentication.signin.SignInActivity;
import com.brirario.my20.features.home.HomeActivity;
import com.brirario.my20.features.termandcondition.TermAndConditionActivity;
import com.brirario.my20.features.walkthrough.WalkthroughActivity;
import com.brirario.my20.network.api.AuthenticationService;
import com.brirario.my20.network.api.ServiceFactory;
import com.brirario.my20.network.requests.LoginRequest;
import com.brirario.my20.services.DeviceRegistrationService;
import com.google.firebase.auth.PhoneAuthProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/**
 * The start screens as a new user meets them, from the launcher: terms, sign in, forgot password
 * and sign up, against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    @Rule
    public final AppReset reset = new AppReset();

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Started for each test, so every test signs in against a freshly seeded demo account.
        server = DemoBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        DemoBackend.stop(server);
    }

    @Test
    public void acceptingTheTermsLeadsToSignIn() throws Exception {
        // toSignIn already clicks through terms, walkthrough and get-started; reaching sign-in is
        // itself the first check.
        toSignIn();

        // Accepting the terms is expected to store 152 under this key; the default of -1 would
        // show that nothing was stored.
        assertEquals(152, BrirarioApplication.getPreference().get("my20.SAVE_VERSION_KEY", -1));
    }

    @Test
    public void signInWithTheDemoAccountOpensHome() throws Exception {
        signIn(BackendServer.DEMO_PASSWORD);

        // A successful sign-in starts HomeActivity, fills the session with the demo user and
        // starts the device registration service.
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(BackendServer.DEMO_EMAIL, Session.getInstance().getUser().getEmail());
        assertEquals(DeviceRegistrationService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aSignedInDriverStartsStraightAtHome() throws Exception {
        signIn(BackendServer.DEMO_PASSWORD);
        // Takes HomeActivity's intent off the queue, so the next nextStarted sees what the second
        // launch starts.
        nextStarted();

        Context context = RuntimeEnvironment.getApplication();
        open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));

        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aSessionEndedElsewhereSendsTheNextStartToSignIn() throws Exception {
        signIn(BackendServer.DEMO_PASSWORD);
        nextStarted();
        LoginRequest again = new LoginRequest();
        again.getUser().setEmail(BackendServer.DEMO_EMAIL);
        again.getUser().setPassword(BackendServer.DEMO_PASSWORD);
        // Signs the same account in again outside the app; the test expects this to end the app's
        // session, so the next launch goes to sign-in.
        ServiceFactory.createService(AuthenticationService.class, false).login(again).toBlocking().first();

        Context context = RuntimeEnvironment.getApplication();
        open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));

        assertEquals(SignInActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aRemindedDriverSignsInAgainWithTheFingerprint() throws Exception {
        signIn(BackendServer.DEMO_PASSWORD);
        nextStarted();
        // Clears the in-memory session, then gives the device a fingerprint sensor with one
        // enrolled print, so that the launch offers the fingerprint.
        Session.getInstance().clear();
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprint = Shadow.extract(context.getSystemService(FingerprintManager.class));
        fingerprint.setIsHardwareDetected(true);
        fingerprint.setDefaultFingerprints(1);

        open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        // The launch leads to the walkthrough, and getStarted moves on from there to sign-in.
        SignInActivity signIn = getStarted(open(nextStarted()));
        signIn.findViewById(R.id.buttonSignIn).performClick();
        // 200 ms gives the sign-in screen time to start listening before the fingerprint is
        // reported.
        idle(200);
        fingerprint.authenticationSucceeds();

        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theWalkthroughShowsItsPagesOnTheWayToSignIn() throws Exception {
        ViewPager pager = toWalkthrough().findViewById(R.id.pager);
        Set<Integer> shown = new HashSet<>();
        // The walkthrough is expected to have five pages, each with its own tint color; the set
        // counts the distinct colors seen.
        for (int page = 0; page < 5; page++) {
            pager.setCurrentItem(page, false);
            idle(50);
            for (int i = 0; i < pager.getChildCount(); i++) {
                View picture = pager.getChildAt(i).findViewById(R.id.walkthroughPicture);
                // A width above zero shows the picture was measured and laid out on the page.
                assertTrue(picture.getWidth() > 0);
                shown.add(picture.getBackgroundTintList().getDefaultColor());
            }
        }
        assertEquals(5, shown.size());
    }

    @Test
    public void aWrongPasswordKeepsTheForm() throws Exception {
        SignInActivity signIn = signIn("wrong");

        // Waits 3 s so that a late response to the failed sign-in would have time to start a
        // screen.
        idle(3000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // 0 is View.VISIBLE: the email and password form is still shown.
        assertEquals(0, signIn.findViewById(R.id.view_sign_in_user_pass).getVisibility());
        assertNull(Session.getInstance().getUser());
    }

    @Test
    public void forgotPasswordWithoutEmailShowsTheError() throws Exception {
        toSignIn().findViewById(R.id.textForgotPassword).performClick();
        ForgotPasswordActivity forgot = open(nextStarted());

        // Resetting with the email field left empty is expected to set the invalid-email error on
        // that field.
        forgot.findViewById(R.id.buttonResetPassword).performClick();

        Context c = RuntimeEnvironment.getApplication();
        assertEquals(c.getString(R.string.validation_invalid_email), ((EditText) forgot.findViewById(R.id.editEmail)).getError().toString());
    }

    @Test
    public void signUpCreatesTheAccountAndSignsIn() throws Exception {
        toSignIn().findViewById(R.id.textSignUp).performClick();
        SignUpActivity signUp = open(nextStarted());
        // Arguments are pairs of field id and text, as type reads them.
        type(signUp, R.id.editFirstName, "Ana", R.id.editLastName, "Ruiz", R.id.editEmail, "ana@demo.example",
                R.id.editPhone, "+15550100", R.id.editPassword, "secret77", R.id.editLicenseNumber, "L123",
                R.id.editLicenseState, "TX");
        // The home address and the carrier are each filled on their own screen, opened for a
        // result and answered back into sign-up.
        fillForResult(signUp, R.id.textHomeAddress, R.id.editTerminalAddress, "1 Main St", R.id.editCity, "Austin",
                R.id.editState, "TX", R.id.editZipCode, "73301");
        fillForResult(signUp, R.id.textCarrier, R.id.editCarrierName, "Ruiz Freight", R.id.editOfficeTerminalAddress,
                "2 Main St", R.id.editCity, "Austin", R.id.editState, "TX", R.id.editZipCode, "73301");

        signUp.findViewById(R.id.buttonSignUp).performClick();
        Intent verification = nextStarted();
        Activity verify = open(verification);
        // The code to type is looked up from the id that the verification intent carries under
        // "verification_code".
        String code = PhoneAuthProvider.getIssuedCode(verification.getStringExtra("verification_code"));
        type(verify, R.id.editVerification, code);
        verify.findViewById(R.id.buttonVerify).performClick();
        idle(500);
        // Hands the verification screen's result back to sign-up, which then starts sign-in.
        shadowOf(signUp).receiveResult(verification, shadowOf(verify).getResultCode(), null);

        Intent signIn = nextStarted();
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        open(signIn);
        // Sign-in with the new account opens home, and the session holds the last name, carrier
        // name and office address typed on the forms.
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("Ruiz", Session.getInstance().getUser().getLastName());
        assertEquals("Ruiz Freight", Session.getInstance().getUser().getCarrierName());
        assertEquals("2 Main St", Session.getInstance().getUser().getOfficeTerminalAddress());
    }

    private SignInActivity signIn(String password) throws Exception {
        SignInActivity signIn = toSignIn();
        // signIn submits the form but does not wait; callers use nextStarted or idle to see the
        // outcome.
        type(signIn, R.id.editEmail, BackendServer.DEMO_EMAIL, R.id.editPassword, password);
        signIn.findViewById(R.id.buttonSignIn).performClick();
        return signIn;
    }

    private SignInActivity toSignIn() throws Exception {
        return getStarted(toWalkthrough());
    }

    /**
     * Opens the launcher and accepts the terms it asks for.
     */
    private WalkthroughActivity toWalkthrough() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher activity is kept so the terms result can be delivered back to it.
        Activity splash = open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        Intent terms = nextStarted();
        TermAndConditionActivity accept = open(terms);
        accept.findViewById(R.id.accept_button).performClick();
        // Hands the accept screen's result back to the launcher activity, which then starts the
        // walkthrough.
        shadowOf(splash).receiveResult(terms, shadowOf(accept).getResultCode(), null);
        return open(nextStarted());
    }

    private SignInActivity getStarted(WalkthroughActivity walkthrough) throws Exception {
        walkthrough.findViewById(R.id.textGetStarted).performClick();
        return open(nextStarted());
    }

    /**
     * Taps the caller's field, fills the screen it opens, continues, waits for it to finish (at most
     * 15 s) and hands the result back.
     */
    private void fillForResult(Activity caller, int field, Object... idsAndTexts) throws Exception {
        // The field is clicked rather than typed into, because clicking it opens the form screen.
        caller.findViewById(field).performClick();
        Intent request = nextStarted();
        Activity form = open(request);
        type(form, idsAndTexts);
        form.findViewById(R.id.buttonContinue).performClick();
        // 150 steps of 100 ms bound the wait at 15 s; the result is handed back even if the form
        // did not finish in time.
        for (int i = 0; i < 150 && !form.isFinishing(); i++) {
            idle(100);
        }
        // Passes back both the result code and the data intent the form set.
        shadowOf(caller).receiveResult(request, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    private static void type(Activity activity, Object... idsAndTexts) {
        // Ids sit at even indexes with their texts at the following odd ones; an odd-length array
        // throws at the last id.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) activity.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        // The caller's assignment chooses T, so a wrong type fails only where the result is
        // assigned.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Runs the main looper until the app starts an activity (at most 15 s).
     */
    private static Intent nextStarted() throws InterruptedException {
        // Polls the started-activity queue, running 100 ms of looper time per step, for at most 15
        // s of wall time before failing the test.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            idle(100);
        }
        throw new AssertionError("no activity started");
    }

    private static void idle(int millis) throws InterruptedException {
        // Advances the looper in 50 ms steps and sleeps as long in real time, so background work
        // such as network calls can progress. Remainders under 50 ms are dropped, so idle(30) does
        // nothing.
        for (int i = 0; i < millis / 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }
}
