package com.brirario.my20.utils.vinvalidator;

/**
 * A vehicle identification number. Building one checks it: 17 characters from the VIN alphabet
 * (digits and capital letters but I, O and Q), with a correct check digit in position 9.
 */
public class VIN {

    private static final int LENGTH = 17;
    private static final int[] WEIGHTS = {8, 7, 6, 5, 4, 3, 2, 10, 0, 9, 8, 7, 6, 5, 4, 3, 2};
    private static final int CHECK_DIGIT_INDEX = 8;

    private final String value;

    /**
     * Throws IllegalArgumentException for a VIN that is not valid.
     */
    public VIN(String value) {
        if (value == null || value.length() != LENGTH) {
            throw new IllegalArgumentException("A VIN has " + LENGTH + " characters");
        }
        int sum = 0;
        for (int i = 0; i < LENGTH; i++) {
            sum += transliterate(value.charAt(i)) * WEIGHTS[i];
        }
        int remainder = sum % 11;
        char expected = remainder == 10 ? 'X' : (char) ('0' + remainder);
        if (value.charAt(CHECK_DIGIT_INDEX) != expected) {
            throw new IllegalArgumentException("Wrong check digit in " + value);
        }
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * The numeric value each VIN character counts for in the check digit.
     */
    private static int transliterate(char c) {
        if (c >= '0' && c <= '9') return c - '0';
        switch (c) {
            case 'A': case 'J': return 1;
            case 'B': case 'K': case 'S': return 2;
            case 'C': case 'L': case 'T': return 3;
            case 'D': case 'M': case 'U': return 4;
            case 'E': case 'N': case 'V': return 5;
            case 'F': case 'W': return 6;
            case 'G': case 'P': case 'X': return 7;
            case 'H': case 'Y': return 8;
            case 'R': case 'Z': return 9;
            default: throw new IllegalArgumentException("Not a VIN character: " + c);
        }
    }
}
