/*
 * One car option, with its id, title, passenger count and image URL. It is read from the settings
 * and from route responses.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

public class GsonAppOption extends MyGson {

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    /**
     * An Integer, so a missing passenger count stays null instead of becoming 0.
     */
    @SerializedName("passengers")
    private Integer passengers;

    @SerializedName("imageUrl")
    private String imageUrl;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Integer getPassengers() {
        return passengers;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
