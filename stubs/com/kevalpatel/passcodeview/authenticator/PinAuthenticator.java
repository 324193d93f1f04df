// Stand-in for PasscodeView PinAuthenticator (com.kevalpatel.passcodeview.authenticator): judges the digits typed so far.
package com.kevalpatel.passcodeview.authenticator;

import java.util.ArrayList;

public interface PinAuthenticator {
    PinAuthenticationState isValidPin(ArrayList<Integer> pinDigits);

    enum PinAuthenticationState { SUCCESS, FAIL, NEED_MORE_DIGIT }
}
