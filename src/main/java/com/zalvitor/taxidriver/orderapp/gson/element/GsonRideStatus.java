/*
 * A ride's status string, filled in by Gson.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

public class GsonRideStatus extends MyGson {

    @SerializedName("status")
    private String status;
}
