/*
 * An address as text plus coordinates, laid out like its JSON: {formattedAddress:{address},
 * location:{lat,lng}}. The constructor builds one from user input, and Gson fills one read from
 * the server.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;
import com.zalvitor.taxidriver.orderapp.util.MyLatLng;

public class GsonAddress extends MyGson {

    @SerializedName("formattedAddress")
    private FormattedAddress formattedAddress;

    @SerializedName("location")
    private Location location;

    /**
     * latLng must not be null. Its coordinates are copied into plain doubles, so later changes to
     * latLng do not reach this address.
     */
    public GsonAddress(String address, MyLatLng latLng) {
        formattedAddress = new FormattedAddress();
        formattedAddress.address = address;
        location = new Location();
        location.lat = latLng.getLatitude();
        location.lng = latLng.getLongitude();
    }

    public FormattedAddress getFormattedAddress() {
        return formattedAddress;
    }

    public Location getLocation() {
        return location;
    }

    public static class FormattedAddress {
        @SerializedName("address")
        private String address;

        public String getAddress() {
            return address;
        }
    }

    public static class Location {
        @SerializedName("lat")
        private double lat;

        @SerializedName("lng")
        private double lng;

        /**
         * Builds a new MyLatLng on every call from the stored doubles.
         */
        public MyLatLng getLatLng() {
            return new MyLatLng(lat, lng);
        }
    }
}
