// Stand-in for firebase-auth FirebaseAuth (com.google.firebase.auth): phone sign-in succeeds only with the code PhoneAuthProvider issued for the verification id.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() { return INSTANCE; }

    public Task<Void> signInWithCredential(PhoneAuthCredential credential) {
        if (credential != null && PhoneAuthProvider.matches(credential)) return Tasks.forResult(null);
        return Tasks.forException(new FirebaseException("The sms verification code used to create the phone auth credential is invalid."));
    }
}
