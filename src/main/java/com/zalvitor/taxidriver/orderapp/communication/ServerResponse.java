/*
 * Gson parse target for every reply handled by CommunicatorHelper. The status array and the object
 * list are read through the two accessors.
 */
package com.zalvitor.taxidriver.orderapp.communication;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonAppStatus;

/**
 * One answer of the server: the actions it asks for and the objects it sends.
 */
public class ServerResponse {

    @SerializedName("appStatus")
    private GsonAppStatus[] appStatus;

    @SerializedName("objects")
    private JsonArray objects;

    public <T> T getObject(int index, Class<T> cls) {
        // Returns null when there are no objects or the index is past the end. The index must not
        // be negative, because only the upper bound is checked.
        if (objects == null || index >= objects.size()) {
            return null;
        }
        // Parses the element on every call, e.g. getObject(0, GsonResponseRoute.class) yields a
        // new route object each time.
        return new Gson().fromJson(objects.get(index), cls);
    }

    public GsonAppStatus getFirstAppStatus() {
        // Only the first status is used; a null or empty array gives null.
        return appStatus == null || appStatus.length == 0 ? null : appStatus[0];
    }
}
