package com.zalvitor.taxidriver.orderapp.interfaces;

import com.zalvitor.taxidriver.orderapp.util.MyMap;

public interface MyOnMarkerClickListener {

    /**
     * Returns true when the tap is handled and the marker's info window is not to be shown.
     */
    boolean onMarkerClick(MyMap.MyMarker marker);
}
