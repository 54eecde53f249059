/*
 * Carries fixed app and protocol identifiers, a creation timestamp and the stored push token,
 * which Gson serializes under the annotated keys.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.zalvitor.taxidriver.orderapp.util.PreferenceHelper;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("FieldCanBeLocal")
public class GsonAppAndDeviceData extends MyGson {

    @SerializedName("osType")
    private String osType = "Android";

    @SerializedName("appVersion")
    private String appVersion = "10.14.16";

    @SerializedName("protocolVersion")
    private String protocolVersion = "10.14.16";

    @SerializedName("company")
    private String company = "fotaxi";

    /**
     * Taken once, when the object is built, so a reused instance sends its creation time rather
     * than its send time.
     */
    @SerializedName("timestamp")
    private long timestamp = System.currentTimeMillis();

    @SerializedName("pushToken")
    private String pushToken = null;


    /**
     * Field initializers run first, so pushToken starts as null and is then replaced by
     * PreferenceHelper's value.
     */
    public GsonAppAndDeviceData() {
        pushToken = PreferenceHelper.getPushToken();
    }
    public String getPushToken() { return pushToken; }
}
