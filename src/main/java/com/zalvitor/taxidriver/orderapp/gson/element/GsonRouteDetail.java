package com.zalvitor.taxidriver.orderapp.gson.element;

import l5.c_2;

public class GsonRouteDetail {

    @c_2("isAvailable")
    int isAvailable;

    @c_2("id")
    String id;

    @c_2("priceDetails")
    GsonPriceDetails priceDetails;

    @c_2("discountPrice")
    GsonPrice[] discountPrice;

    @c_2("price")
    GsonPrice[] prices;

    @c_2("pickupTime")
    GsonTime pickupTime;

    @c_2("carDetails")
    private Integer carDetails;

    /**
     * Only the value 1 counts as available; 0, the int default, and any other number give false.
     */
    public boolean isAvailable() {
        return isAvailable == 1;
    }

    /**
     * Comparing from the constant side gives false for a null carDetails instead of an unboxing
     * exception.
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
