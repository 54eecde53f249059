/*
 * Builds a JSON POST body for each of four server calls and sends it to the configured server.
 * Each body starts from newBody with a fresh device snapshot; the caller's fields are added, then
 * send posts it to serverUrl plus a path. send parses the reply into a ServerResponse and hands it
 * to the listener, or hands an error to errorListener. One static Volley queue is shared by all
 * calls and is rebuilt when the App instance changes. App.onCreate must have loaded the settings
 * first, since send and getRoute read them without a null check.
 */
package com.zalvitor.taxidriver.orderapp.communication;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonAdvanced;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonAppAndDeviceData;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonPaymentInfo;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonWayPoint;
import com.zalvitor.taxidriver.orderapp.util.MyLatLng;

import java.nio.charset.StandardCharsets;

/**
 * Sends the app's requests to the server named by the serverUrl setting; each carries the
 * device data.
 */
public class CommunicatorHelper {

    /**
     * Per-attempt timeout. Because send allows zero retries, a request fails after one 15-second
     * attempt.
     */
    private static final int TIMEOUT_MS = 15000;
    private static final Gson GSON = new Gson();

    /**
     * The queue is cached together with the App it was built from (next field), so send can tell
     * when it must be rebuilt.
     */
    private static RequestQueue sQueue;
    private static App sQueueApp;

    public static void getRoute(GsonWayPoint[] wayPoints, GsonAdvanced advanced,
                                Response.Listener<ServerResponse> listener,
                                Response.ErrorListener errorListener) {
        JsonObject body = newBody();
        body.add("wayPoints", GSON.toJsonTree(wayPoints));
        body.add("advanced", GSON.toJsonTree(advanced));
        // Besides the points and options, the route body also carries the car options from the
        // settings.
        body.add("carOptions", GSON.toJsonTree(App.getAppSettings().getCarOptions()));
        send("route", body, listener, errorListener);
    }

    public static void pollCars(MyLatLng location, Response.Listener<ServerResponse> listener,
                                Response.ErrorListener errorListener) {
        JsonObject body = newBody();
        body.add("location", GSON.toJsonTree(location));
        send("pollCars", body, listener, errorListener);
    }

    public static void orderTaxi(GsonWayPoint[] wayPoints, GsonAdvanced advanced, GsonPaymentInfo paymentInfo,
                                 Response.Listener<ServerResponse> listener,
                                 Response.ErrorListener errorListener) {
        JsonObject body = newBody();
        body.add("wayPoints", GSON.toJsonTree(wayPoints));
        body.add("advanced", GSON.toJsonTree(advanced));
        body.add("paymentInfo", GSON.toJsonTree(paymentInfo));
        send("order", body, listener, errorListener);
    }

    public static void switchTracking(String publicId, boolean tracking,
                                      Response.Listener<ServerResponse> listener,
                                      Response.ErrorListener errorListener) {
        JsonObject body = newBody();
        body.addProperty("publicId", publicId);
        body.addProperty("tracking", tracking);
        send("tracking", body, listener, errorListener);
    }

    private static JsonObject newBody() {
        JsonObject body = new JsonObject();
        // A new GsonAppAndDeviceData is serialized on every call, so each request carries device
        // data taken at the moment it is sent.
        body.add("device", GSON.toJsonTree(new GsonAppAndDeviceData()));
        return body;
    }

    private static void send(String path, JsonObject body, Response.Listener<ServerResponse> listener,
                             Response.ErrorListener errorListener) {
        // Builds the queue on first use, and again whenever App.getInstance() is not the object
        // the queue was made with. This keeps the queue from staying tied to an earlier
        // Application.
        if (sQueue == null || sQueueApp != App.getInstance()) {
            sQueueApp = App.getInstance();
            sQueue = Volley.newRequestQueue(sQueueApp);
        }
        Request<ServerResponse> request = new JsonRequest<ServerResponse>(Request.Method.POST,
                App.getAppSettings().getServerUrl() + path, body.toString(), listener, errorListener) {
            @Override
            protected Response<ServerResponse> parseNetworkResponse(NetworkResponse response) {
                try {
                    // The body is always decoded as UTF-8, whatever charset the response headers
                    // name.
                    String json = new String(response.data, StandardCharsets.UTF_8);
                    return Response.success(GSON.fromJson(json, ServerResponse.class),
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (RuntimeException e) {
                    return Response.error(new ParseError(e));
                }
            }
        };
        // A timeout of TIMEOUT_MS, zero retries and a backoff multiplier of 1 mean each request,
        // including an order, is sent exactly once.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
        sQueue.add(request);
    }
}
