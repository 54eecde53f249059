package com.zalvitor.taxidriver.orderapp.interfaces;

import android.view.View;

import com.zalvitor.taxidriver.orderapp.util.MyMap;

public interface MyInfoWindowAdapter {

    /**
     * The whole info window of a marker, or null to use getInfoContents.
     */
    View getInfoWindow(MyMap.MyMarker marker);

    View getInfoContents(MyMap.MyMarker marker);
}
