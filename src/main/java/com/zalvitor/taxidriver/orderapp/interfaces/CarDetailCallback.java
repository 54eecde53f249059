/*
 * Callback that receives a car's model, colour and licence plate together.
 */
package com.zalvitor.taxidriver.orderapp.interfaces;

public interface CarDetailCallback {

    void apply(String carModel, String color, String licensePlate);
}
