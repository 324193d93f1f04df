/*
 * Checks phone numbers against an E.164-style pattern (a plus sign, a nonzero digit, then 1 to 14
 * more digits) and prefixes the US code.
 */
package com.brirario.my20.utils;

import java.util.regex.Pattern;

public class CountryUtils {

    private static String regExp = "^\\+{1}[1-9]\\d{1,14}$";

    public static boolean isValidPhoneNumber(String phoneNumber) {
        return Pattern.compile(regExp).matcher(phoneNumber).matches();
    }

    public static String addUSCountryCode(String phoneNumber) {
        return "+1" + phoneNumber;
    }
}
