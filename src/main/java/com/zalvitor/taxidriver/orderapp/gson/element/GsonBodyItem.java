package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

/**
 * One paragraph of a help topic's body.
 */
public class GsonBodyItem extends MyGson {

    @SerializedName("text")
    public String text;
}
