/*
 * Receives one route option from JSON, exposes its prices, discount prices, price details and
 * pickup time, and turns two numeric flags into booleans.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

public class GsonRouteDetail {

    @SerializedName("isAvailable")
    int isAvailable;

    @SerializedName("id")
    String id;

    @SerializedName("priceDetails")
    GsonPriceDetails priceDetails;

    @SerializedName("discountPrice")
    GsonPrice[] discountPrice;

    @SerializedName("price")
    GsonPrice[] prices;

    @SerializedName("pickupTime")
    GsonTime pickupTime;

    @SerializedName("carDetails")
    private Integer carDetails;

    /**
     * Only 1 counts as available; 0, 2 or a missing key (int default 0) all give false.
     */
    public boolean isAvailable() {
        return isAvailable == 1;
    }

    /**
     * carDetails is an Integer, so an absent key stays null; equals on the boxed 1 returns false
     * for null instead of throwing, and returns true only for 1.
     */
    public boolean getCarDetailsEnabled() {
        return Integer.valueOf(1).equals(carDetails);
    }

    public GsonPriceDetails getPriceDetails() {
        return priceDetails;
    }

    public GsonPrice[] getDiscountPrice() {
        return discountPrice;
    }

    public GsonPrice[] getPrices() {
        return prices;
    }

    public GsonTime getPickupTime() {
        return pickupTime;
    }
}
