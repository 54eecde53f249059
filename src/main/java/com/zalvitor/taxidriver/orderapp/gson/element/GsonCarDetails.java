package com.zalvitor.taxidriver.orderapp.gson.element;

import l5.c_2;

/**
 * Holds the same three car fields as GsonAdvanced; values are set only through the constructor.
 */
@Deprecated
public class GsonCarDetails {

    @c_2("car_model")
    private String carModel;

    @c_2("car_color")
    private String carColor;

    @c_2("licence_plate")
    private String licensePlate;

    public GsonCarDetails(final String carModel, final String carColor, final String licensePlate) {
        this.carModel = carModel;
        this.carColor = carColor;
        this.licensePlate = licensePlate;
    }
}
