/*
 * Bundles a car's model, colour and licence plate for Gson under the same keys GsonAdvanced uses;
 * the values are set only in the constructor and, with no getters, reach JSON only through
 * serialization.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

@Deprecated
public class GsonCarDetails {

    @SerializedName("car_model")
    private String carModel;

    @SerializedName("car_color")
    private String carColor;

    @SerializedName("licence_plate")
    private String licensePlate;

    public GsonCarDetails(final String carModel, final String carColor, final String licensePlate) {
        this.carModel = carModel;
        this.carColor = carColor;
        this.licensePlate = licensePlate;
    }
}
