package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

/**
 * A place marked by Bluetooth beacons: its name and the hardware addresses of its beacons.
 */
public class GsonBeaconRegion extends MyGson {

    @SerializedName("name")
    private String name;

    @SerializedName("macs")
    private String[] macs;

    public String getName() {
        return name;
    }

    public String[] getMacs() {
        return macs;
    }
}
