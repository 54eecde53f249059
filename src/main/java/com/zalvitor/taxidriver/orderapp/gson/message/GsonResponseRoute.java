/*
 * Payload of a route reply: the route's points, the car options offered for it and its per-option
 * details. Every field is null when its key is missing.
 */
package com.zalvitor.taxidriver.orderapp.gson.message;

import com.google.gson.annotations.SerializedName;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonAppOption;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonRouteDetail;
import com.zalvitor.taxidriver.orderapp.gson.element.MyGson;
import com.zalvitor.taxidriver.orderapp.util.MyLatLng;

public class GsonResponseRoute extends MyGson {

    @SerializedName("route")
    private Route route;

    @SerializedName("carOptions")
    private GsonAppOption[] carOptions;

    @SerializedName("routeDetails")
    private GsonRouteDetail[] routeDetails;

    public Route getRoute() {
        return route;
    }

    public GsonAppOption[] getCarOptions() {
        return carOptions;
    }

    public GsonRouteDetail[] getRouteDetails() {
        return routeDetails;
    }

    /**
     * The points sit one level further down under a second "route" key, so the JSON is
     * {"route":{"route":[...]}}.
     */
    public static class Route {
        @SerializedName("route")
        private MyLatLng[] route;

        public MyLatLng[] getRoute() {
            return route;
        }
    }
}
