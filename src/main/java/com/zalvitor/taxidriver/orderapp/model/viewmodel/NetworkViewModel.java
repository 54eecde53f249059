package com.zalvitor.taxidriver.orderapp.model.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Whether the device is connected.
 */
public class NetworkViewModel extends ViewModel {

    private final MutableLiveData<Boolean> mSelected = new MutableLiveData<>();

    public MutableLiveData<Boolean> getSelected() {
        return mSelected;
    }
}
