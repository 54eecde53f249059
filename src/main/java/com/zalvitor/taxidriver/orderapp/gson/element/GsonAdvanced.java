package com.zalvitor.taxidriver.orderapp.gson.element;

import l5.c_2;

/**
 * Order fields for one request. carModel, carColor, licensePlate and onboardCard have no getters
 * here, so they are only read through the object as a whole.
 */
public class GsonAdvanced extends MyGson implements Cloneable {

    @c_2("comment")
    private String comment;

    @c_2("payment")
    private String payment;

    @c_2("time")
    private GsonTime time;

    @c_2("public_id")
    private String publicId;

    @c_2("visibleBeaconRegions")
    private String[] visibleBeaconRegions;

    @c_2("car_model")
    private String carModel;

    @c_2("car_color")
    private String carColor;

    @c_2("licence_plate")
    private String licensePlate;

    @c_2("orderOptions")
    private GsonAppOption[] orderOptions;

    @c_2("carType")
    private GsonCarType carType;

    @c_2("selectCardId")
    private String selectCardId;

    @c_2("rideStatus")
    private GsonRideStatus rideStatus;

    @c_2("onboardCard")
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

    /**
     * Returns the stored array itself, not a copy, so changes made by the caller also change this
     * object.
     */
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
     * A null millisecond value clears the time instead of wrapping null in a GsonTime.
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
     * Returns null rather than throwing when super.clone() raises CloneNotSupportedException, so
     * callers must check the result for null.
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
