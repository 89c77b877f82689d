package com.britevik.suppliers.util;

import app.constants.AppConstants;

/**
 * Badge texts for the home entries.
 */
public class NumberFormatUtil {

    /**
     * A count as its badge shows it: "0" for empty, non-numeric or non-positive text (callers hide
     * the badge then), counts above AppConstants.maxBadgeCount as AppConstants.maxBadgeText.
     */
    public static String formatBadgeCount(String count) {
        int value;
        try {
            value = Integer.parseInt(count == null ? "" : count.trim());
        } catch (NumberFormatException e) {
            return "0";
        }
        if (value <= 0) {
            return "0";
        }
        return value > AppConstants.maxBadgeCount ? AppConstants.maxBadgeText : String.valueOf(value);
    }
}
