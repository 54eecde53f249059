package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

/**
 * A help topic: a body to read, or sub-topics to choose from.
 */
public class GsonDescription extends MyGson {

    @SerializedName("id")
    public String id;

    @SerializedName("title")
    public String title;

    @SerializedName("body")
    public GsonBodyItem[] body;

    @SerializedName("subs")
    public GsonDescription[] subs;
}
