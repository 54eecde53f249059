/*
 * Turns arrays of server prices into display text, skipping entries that carry no formatted
 * string.
 */
package com.zalvitor.taxidriver.orderapp.communication;

import android.text.TextUtils;

import com.zalvitor.taxidriver.orderapp.gson.element.GsonPrice;

import java.util.ArrayList;
import java.util.List;

public class GsonHelper {

    /**
     * The formatted prices joined as a range, e.g. "10.00 EUR - 12.00 EUR"; "" for none.
     */
    public static String getPrice(GsonPrice[] prices) {
        // Null arrays, null entries and empty formatted strings are all skipped. For example,
        // [null, "10.00 EUR"] gives "10.00 EUR".
        List<String> parts = new ArrayList<>();
        if (prices != null) {
            for (GsonPrice price : prices) {
                if (price != null && !TextUtils.isEmpty(price.getFormatted())) {
                    parts.add(price.getFormatted());
                }
            }
        }
        return TextUtils.join(" - ", parts);
    }

    public static boolean hasDiscount(GsonPrice[] discountPrices) {
        // False for a null array, an empty array or one with no formatted text; true as soon as
        // one price has text.
        return !getPrice(discountPrices).isEmpty();
    }
}
