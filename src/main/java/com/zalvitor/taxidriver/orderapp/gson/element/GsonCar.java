package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;
import com.zalvitor.taxidriver.orderapp.util.MyLatLng;

/**
 * A car from a polling reply: its id and position, filled in by Gson.
 */
public class GsonCar extends MyGson {

    @SerializedName("id")
    private String id;

    @SerializedName("location")
    private MyLatLng location;

    public String getId() {
        return id;
    }

    public MyLatLng getLocation() {
        return location;
    }
}
