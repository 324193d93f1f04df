/*
 * Tests whether an entire string matches the platform's email-address pattern.
 */
package com.brirario.my20.common.wrapper;

import android.util.Patterns;

public class PatternWrapper {

    public boolean isEmailValid(String target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
}
