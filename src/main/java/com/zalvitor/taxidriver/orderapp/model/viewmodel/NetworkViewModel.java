/*
 * Shares connectivity state among observers. The LiveData starts empty, so observers get nothing
 * until the first value is set.
 */
package com.zalvitor.taxidriver.orderapp.model.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Whether the device is connected.
 */
public class NetworkViewModel extends ViewModel {

    private final MutableLiveData<Boolean> mNetworkAvailability = new MutableLiveData<>();

    public MutableLiveData<Boolean> getNetworkAvailability() {
        return mNetworkAvailability;
    }
}
