/*
 * Read once in App.onCreate with Gson. Each field takes the JSON key named in its annotation and
 * keeps Java's default when that key is absent.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

/**
 * The settings that ship with the app in res/raw/settings.json.
 */
public class GsonAppSettings extends MyGson {

    @SerializedName("serverUrl")
    private String serverUrl;

    /**
     * A missing key gives false, so preorders stay enabled unless the file sets this to true.
     */
    @SerializedName("preorderDisabled")
    private boolean preorderDisabled;

    @SerializedName("carOptions")
    private GsonAppOption[] carOptions;

    @SerializedName("beaconRegions")
    private GsonBeaconRegion[] beaconRegions;

    @SerializedName("b2bProfiles")
    private GsonB2BProfile[] b2bProfiles;

    /**
     * CommunicatorHelper prefixes every request path with this value.
     */
    public String getServerUrl() {
        return serverUrl;
    }

    public boolean isPreorderDisabled() {
        return preorderDisabled;
    }

    public GsonAppOption[] getCarOptions() {
        return carOptions;
    }

    public GsonBeaconRegion[] getBeaconRegions() {
        return beaconRegions;
    }

    /**
     * App.b2bEnabled and ProfileViewModel read this; a null or empty array means B2B is off.
     */
    public GsonB2BProfile[] getB2bProfiles() {
        return b2bProfiles;
    }
}
