// Stand-in for PasscodeView AuthenticationListener (com.kevalpatel.passcodeview.interfaces).
package com.kevalpatel.passcodeview.interfaces;

public interface AuthenticationListener {
    void onAuthenticationSuccessful();
    void onAuthenticationFailed();
}
