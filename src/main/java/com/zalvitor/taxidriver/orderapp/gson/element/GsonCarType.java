/*
 * An id and name pair built in code. Only the id has a getter; the name is read only when Gson
 * writes the object out.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

public class GsonCarType extends MyGson {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    public GsonCarType(final String id, final String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }
}
