package com.britevik.suppliers.util;

/**
 * Checks of what users type into profile fields.
 */
public class ValidateUtils {

    /**
     * True when every character is printable ASCII (English letters, digits, spaces and
     * punctuation); null or empty counts as valid.
     */
    public static boolean isValidFormat(String value) {
        if (value == null) {
            return true;
        }
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c < 0x20 || c > 0x7E) {
                return false;
            }
        }
        return true;
    }
}
