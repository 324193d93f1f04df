// Stand-in for PasscodeView KeyNamesBuilder (com.kevalpatel.passcodeview.keys): the labels of the digit keys.
package com.kevalpatel.passcodeview.keys;

public class KeyNamesBuilder {
    private final String[] names = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};

    public String getKeyName(int digit) { return names[digit]; }
}
