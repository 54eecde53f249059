/*
 * Holds an order's pickup point, drop-off point and options in LiveData. Screens that obtain the
 * same ViewModel share them. The points start empty and read as null; the options start as a fresh
 * GsonAdvanced.
 */
package com.zalvitor.taxidriver.orderapp.model.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zalvitor.taxidriver.orderapp.gson.element.GsonAdvanced;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonWayPoint;

/**
 * The points and order options of an order, set by the pickup screen.
 */
public class PickupPointViewModel extends ViewModel {

    private final MutableLiveData<GsonWayPoint> mPickupPoint = new MutableLiveData<>();
    private final MutableLiveData<GsonWayPoint> mDropoffPoint = new MutableLiveData<>();
    /**
     * Given an initial value, so getValue is non-null until someone sets null, and new observers
     * receive it immediately.
     */
    private final MutableLiveData<GsonAdvanced> mOrderOption = new MutableLiveData<>(new GsonAdvanced());

    /**
     * Returned as MutableLiveData, so callers both set and observe the points through it.
     */
    public MutableLiveData<GsonWayPoint> getPickupPointMutableLiveData() {
        return mPickupPoint;
    }

    public MutableLiveData<GsonWayPoint> getDropoffPointMutableLiveData() {
        return mDropoffPoint;
    }

    public MutableLiveData<GsonAdvanced> getOrderOption() {
        return mOrderOption;
    }
}
