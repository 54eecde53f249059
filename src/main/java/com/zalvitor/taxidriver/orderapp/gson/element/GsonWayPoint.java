/*
 * A route point, with its start-or-end role and its address. Arrays of these make up the wayPoints
 * of route and order bodies.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;
import com.zalvitor.taxidriver.orderapp.enums.WayPointType;

public class GsonWayPoint extends MyGson {

    /**
     * Gson writes the enum by constant name, e.g. "R_START".
     */
    @SerializedName("type")
    private WayPointType type;

    @SerializedName("address")
    private GsonAddress address;

    public GsonWayPoint(WayPointType type, GsonAddress address) {
        this.type = type;
        this.address = address;
    }

    public GsonAddress getAddress() {
        return address;
    }
}
