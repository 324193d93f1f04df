// Stand-in for firebase-auth PhoneAuthProvider (com.google.firebase.auth): sends no SMS; issues a verification id and a 6-digit code (readable through getIssuedCode) and reports onCodeSent on the main looper.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {
    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    private static final Map<String, String> issuedCodes = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static String lastVerificationId;

    public static PhoneAuthProvider getInstance() { return INSTANCE; }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity, OnVerificationStateChangedCallbacks callbacks) {
        Handler main = new Handler(Looper.getMainLooper());
        if (phoneNumber == null || !phoneNumber.replaceAll("[\\s().-]", "").matches("\\+?\\d{7,15}")) {
            main.post(() -> callbacks.onVerificationFailed(new FirebaseException("The format of the phone number provided is incorrect.")));
            return;
        }
        String verificationId = UUID.randomUUID().toString();
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        synchronized (issuedCodes) {
            issuedCodes.put(verificationId, code);
            lastVerificationId = verificationId;
        }
        main.post(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    /** Like the real one, refuses empty arguments; whether the code is right is decided at sign-in. */
    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        if (verificationId == null || verificationId.isEmpty() || smsCode == null || smsCode.isEmpty())
            throw new IllegalArgumentException("Cannot create PhoneAuthCredential without both verificationId and smsCode.");
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /** Stand-in accessor (what the SMS would have said): the code issued for a verification id, or null. */
    public static String getIssuedCode(String verificationId) {
        synchronized (issuedCodes) { return issuedCodes.get(verificationId); }
    }

    /** Stand-in accessor: the verification id issued last, or null. */
    public static String getLastVerificationId() {
        synchronized (issuedCodes) { return lastVerificationId; }
    }

    static boolean matches(PhoneAuthCredential credential) {
        String code = getIssuedCode(credential.getVerificationId());
        return code != null && code.equals(credential.getSmsCode());
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);
        public abstract void onVerificationFailed(FirebaseException exception);
        public void onCodeSent(String verificationId, ForceResendingToken token) { }
    }

    public static class ForceResendingToken {
        ForceResendingToken() { }
    }
}
