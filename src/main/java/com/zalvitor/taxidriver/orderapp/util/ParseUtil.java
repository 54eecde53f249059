/*
 * Parses an int leniently: null, non-numeric or out-of-range input gives the default, and " 42 "
 * gives 42.
 */
package com.zalvitor.taxidriver.orderapp.util;

public class ParseUtil {

    public static int parseSafeInt(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
