/*
 * A price read from the server. Only the formatted text has a getter, and GsonHelper joins those
 * strings for display.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

public class GsonPrice extends MyGson {

    @SerializedName("value")
    private double value;

    @SerializedName("currency")
    private String currency;

    @SerializedName("formatted")
    private String formatted;

    public String getFormatted() {
        return formatted;
    }
}
