package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;
import com.zalvitor.taxidriver.orderapp.enums.ActionType;

/**
 * What the server asks the app to do next.
 */
public class GsonAppStatus extends MyGson {

    @SerializedName("action")
    private String action;

    public ActionType getAction() {
        return ActionType.fromString(action);
    }

    public String getRawAction() {
        return action;
    }
}
