/*
 * An immutable coordinate pair that Gson reads from and writes to JSON under the names lat and
 * lng.
 */
package com.zalvitor.taxidriver.orderapp.util;

import com.google.gson.annotations.SerializedName;

public class MyLatLng {

    @SerializedName("lat")
    private final double latitude;

    @SerializedName("lng")
    private final double longitude;

    public MyLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
