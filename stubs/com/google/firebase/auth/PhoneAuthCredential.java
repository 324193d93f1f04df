// Stand-in for firebase-auth PhoneAuthCredential (com.google.firebase.auth): a verification id with the SMS code typed for it.
package com.google.firebase.auth;

public class PhoneAuthCredential {
    private final String verificationId, smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) { this.verificationId = verificationId; this.smsCode = smsCode; }

    String getVerificationId() { return verificationId; }
    public String getSmsCode() { return smsCode; }
}
