/*
 * Holds an order's extra details, which Gson reads from and writes to JSON under the keys in each
 * @SerializedName, so the Java field names never appear in the JSON. The car model, colour and
 * plate fields have setters but no getters, so their values leave the object only through
 * serialization. rideStatus has no setter here, so only Gson's reflection fills it. clone gives a
 * field-by-field copy for callers that need to change a request without touching the original.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

public class GsonAdvanced extends MyGson implements Cloneable {

    @SerializedName("comment")
    private String comment;

    @SerializedName("payment")
    private String payment;

    @SerializedName("time")
    private GsonTime time;

    @SerializedName("public_id")
    private String publicId;

    @SerializedName("visibleBeaconRegions")
    private String[] visibleBeaconRegions;

    @SerializedName("car_model")
    private String carModel;

    @SerializedName("car_color")
    private String carColor;

    /**
     * The JSON key keeps the spelling licence_plate even though the field and its setter use
     * license.
     */
    @SerializedName("licence_plate")
    private String licensePlate;

    @SerializedName("orderOptions")
    private GsonAppOption[] orderOptions;

    @SerializedName("carType")
    private GsonCarType carType;

    @SerializedName("selectCardId")
    private String selectCardId;

    @SerializedName("rideStatus")
    private GsonRideStatus rideStatus;

    @SerializedName("onboardCard")
    private String onboardCard;

    public String getComment() {
        return comment;
    }

    public String getPayment() {
        return payment;
    }

    public GsonTime getTime() {
        return time;
    }

    public String getPublicId() {
        return publicId;
    }

    public String[] getVisibleBeaconRegions() {
        return visibleBeaconRegions;
    }

    public void setCarModel(final String carModel) {
        this.carModel = carModel;
    }

    public void setCarColor(final String carColor) {
        this.carColor = carColor;
    }

    public void setLicensePlate(final String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public void setGsonTime(final GsonTime time) {
        this.time = time;
    }

    /**
     * A null argument leaves time null instead of failing on unboxing; any other value is wrapped,
     * e.g. 1500L becomes new GsonTime(1500L). A bare setGsonTime(null) does not compile, since
     * both overloads accept null and neither is more specific; cast the null to pick one.
     */
    public void setGsonTime(final Long timeMillis) {
        this.time = (timeMillis == null) ? null : new GsonTime(timeMillis);
    }

    public void setPublicId(final String publicId) {
        this.publicId = publicId;
    }

    public void setVisibleBeaconRegions(final String[] visibleBeaconRegions) {
        this.visibleBeaconRegions = visibleBeaconRegions;
    }

    public void setComment(final String comment) {
        this.comment = comment;
    }

    public void setOrderOptions(final GsonAppOption[] option) {
        this.orderOptions = option;
    }

    public GsonAppOption[] getOrderOptions() {
        return orderOptions;
    }

    public GsonCarType getCarType() {
        return carType;
    }

    public void setCarType(final GsonCarType carType) {
        this.carType = carType;
    }

    /**
     * Stored under the JSON key payment, which getPayment reads back.
     */
    public void setPaymentMethod(String paymentMethod) {
        this.payment = paymentMethod;
    }

    public GsonRideStatus getRideStatus() {
        return rideStatus;
    }

    public void setSelectCardId(String selectCardId) {
        this.selectCardId = selectCardId;
    }

    public String getSelectCardId() {
        return selectCardId;
    }

    /**
     * If super.clone reaches Object.clone, the copy shares the arrays and the GsonTime with the
     * original, so changing an element in one shows in the other, while replacing a field does
     * not. On CloneNotSupportedException the trace is printed and null is returned, so callers
     * must handle null.
     */
    @Override
    public GsonAdvanced clone() {
        try {
            return (GsonAdvanced) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

}
