/*
 * Payment data for an order. orderTaxi serializes it under "paymentInfo". Nothing reads these
 * fields back in Java, since there are no getters.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

/**
 * Gson reads these fields by reflection, so the field-can-be-local warning is silenced.
 */
@SuppressWarnings("FieldCanBeLocal")
public class GsonPaymentInfo extends MyGson {

    @SerializedName("cvc")
    private String cvc;

    @SerializedName("type")
    private String type;

    @SerializedName("token")
    private String token;

    @SerializedName("mask")
    private String mask;

    @SerializedName("expDate")
    private String expDate;

    public GsonPaymentInfo(String cvc, String type, String token, String mask, String expDate) {
        this.cvc = cvc;
        this.type = type;
        this.token = token;
        this.mask = mask;
        this.expDate = expDate;
    }
}
