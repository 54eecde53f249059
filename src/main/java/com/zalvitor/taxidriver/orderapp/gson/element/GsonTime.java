package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

/**
 * A time in whole seconds: a moment (epoch seconds) or, for a pickup estimate, a duration.
 */
public class GsonTime extends MyGson {

    @SerializedName("time")
    private long time;

    public GsonTime(long timeInMillis) {
        this.time = timeInMillis / 1000;
    }

    public long getTime() {
        return time;
    }

    public long getTimeInMillis() {
        return time * 1000;
    }
}
