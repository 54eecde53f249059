/*
 * A polling reply's payload: the cars near the polled location.
 */
package com.zalvitor.taxidriver.orderapp.gson.message;

import com.google.gson.annotations.SerializedName;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonCar;
import com.zalvitor.taxidriver.orderapp.gson.element.MyGson;

public class GsonResponsePollCars extends MyGson {

    @SerializedName("cars")
    private GsonCar[] cars;

    public GsonCar[] getCars() {
        return cars;
    }
}
