/*
 * A business profile from the settings: its name, a colour string and a private-user flag.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

public class GsonB2BProfile extends MyGson {

    @SerializedName("name")
    private String name;

    @SerializedName("color")
    private String color;

    /**
     * The JSON key "private" is a Java keyword, so the field takes another name.
     */
    @SerializedName("private")
    private boolean privateUser;

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public boolean isPrivateUser() {
        return privateUser;
    }
}
