package com.zalvitor.taxidriver.orderapp.gson.element;

import com.zalvitor.taxidriver.orderapp.util.PreferenceHelper;

import l5.c_2;

@SuppressWarnings("FieldCanBeLocal")
public class GsonAppAndDeviceData extends MyGson {

    @c_2("osType")
    private String osType = "Android";

    @c_2("appVersion")
    private String appVersion = "10.14.16";

    @c_2("protocolVersion")
    private String protocolVersion = "10.14.16";

    @c_2("company")
    private String company = "fotaxi";

    /**
     * Set when the object is built, so a reused instance keeps its original timestamp.
     */
    @c_2("timestamp")
    private long timestamp = System.currentTimeMillis();

    @c_2("pushToken")
    private String pushToken = null;


    /**
     * The push token is read once here; a token saved later is not seen by this instance.
     */
    public GsonAppAndDeviceData() {
        pushToken = PreferenceHelper.getPushToken();
    }
    public String getPushToken() { return pushToken; }
}
