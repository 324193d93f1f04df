// Stand-in for PasscodeView PasscodeViewPinAuthenticator (com.kevalpatel.passcodeview.authenticator): compares the typed digits with the correct PIN.
package com.kevalpatel.passcodeview.authenticator;

import java.util.ArrayList;

public class PasscodeViewPinAuthenticator implements PinAuthenticator {
    private final int[] correctPin;

    public PasscodeViewPinAuthenticator(int[] correctPin) { this.correctPin = correctPin.clone(); }

    @Override
    public PinAuthenticationState isValidPin(ArrayList<Integer> pinDigits) {
        for (int i = 0; i < pinDigits.size(); i++) {
            if (i >= correctPin.length || pinDigits.get(i) != correctPin[i]) return PinAuthenticationState.FAIL;
        }
        return pinDigits.size() == correctPin.length ? PinAuthenticationState.SUCCESS : PinAuthenticationState.NEED_MORE_DIGIT;
    }
}
