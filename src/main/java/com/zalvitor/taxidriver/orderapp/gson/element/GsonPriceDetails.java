/*
 * A fare broken into separate fees plus a free-text description. Each fee is a GsonPrice that is
 * null when its key is absent, so readers must check each one.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

public class GsonPriceDetails extends MyGson {

    @SerializedName("bridgeToll")
    private GsonPrice bridgeToll;

    @SerializedName("rideFee")
    private GsonPrice rideFee;

    @SerializedName("bikeFee")
    private GsonPrice bikeFee;

    @SerializedName("airportFee")
    private GsonPrice airportFee;

    @SerializedName("cancelFee")
    private GsonPrice cancelFee;

    @SerializedName("couponDiscount")
    private GsonPrice couponDiscount;

    @SerializedName("description")
    private String description;

    public GsonPrice getBridgeToll() {
        return bridgeToll;
    }

    public GsonPrice getRideFee() {
        return rideFee;
    }

    public GsonPrice getBikeFee() {
        return bikeFee;
    }

    public GsonPrice getAirportFee() {
        return airportFee;
    }

    public GsonPrice getCancelFee() {
        return cancelFee;
    }

    public GsonPrice getCouponDiscount() {
        return couponDiscount;
    }

    public String getDescription() {
        return description;
    }
}
