/*
 * Base for map screens that show nearby cars. Once the view is laid out it creates a MyMap and
 * calls onMapReady, which subclasses extend. startPollingCar then runs the subclass's TimerTask at
 * once and every ten seconds until stopPollingCar or onDestroyView. Poll answers go through
 * processPolling to carPollDataAvailable, and drawCars replaces the car markers with one per car,
 * tagged with its GsonCar. The parent id in the arguments tells a screen which flow opened it,
 * with pickup as the default.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.common;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalvitor.taxidriver.orderapp.R;
import com.zalvitor.taxidriver.orderapp.communication.CommunicatorHelper;
import com.zalvitor.taxidriver.orderapp.communication.ServerResponse;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonAppStatus;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonCar;
import com.zalvitor.taxidriver.orderapp.gson.message.GsonResponsePollCars;
import com.zalvitor.taxidriver.orderapp.model.viewmodel.order.OrderViewModel;
import com.zalvitor.taxidriver.orderapp.util.MyLatLng;
import com.zalvitor.taxidriver.orderapp.util.MyMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import logging.Logger;

/**
 * A screen with a map that polls the cars near a point while it is shown.
 */
public abstract class FragmentMapBaseWithCars extends FragmentBase {

    public static final String ARG_PARENT_ID = "parentId";
    public static final String PARENT_PICKUP = "pickup";
    /**
     * 10000 ms, so car positions refresh at most every ten seconds.
     */
    private static final long POLLING_PERIOD_MS = 10000;

    protected MyMap myMap;

    private Timer mPollingTimer;
    /**
     * Holds only the car markers this class added, so drawCars can remove them without touching
     * other markers on the map.
     */
    private final List<MyMap.MyMarker> mCarMarkers = new ArrayList<>();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posted so the map is made after the view is attached; the view may be destroyed before
        // the runnable runs, hence the getView check.
        view.post(() -> {
            if (getView() != null) {
                onMapReady(new MyMap());
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Stops the timer before the view goes so no new poll starts; answers already under way
        // are dropped by skipToProcess.
        stopPollingCar();
        super.onDestroyView();
    }

    /**
     * Subclasses that override this must call super, since addMarker dereferences myMap.
     */
    public void onMapReady(MyMap map) {
        myMap = map;
    }

    protected void drawRoute(MyMap map, MyLatLng[] route) {
        if (route != null) {
            map.addRoute(route);
        }
    }

    protected void drawCars(GsonCar[] cars) {
        // Old markers go first, so a null or empty array leaves no car on the map.
        for (MyMap.MyMarker marker : mCarMarkers) {
            marker.remove();
        }
        mCarMarkers.clear();
        if (cars != null) {
            for (GsonCar car : cars) {
                mCarMarkers.add(addMarker(new MyMap.MyMarkerOptions().position(car.getLocation()), car));
            }
        }
    }

    protected MyMap.MyMarker addMarker(MyMap.MyMarkerOptions options, Object tag) {
        MyMap.MyMarker marker = myMap.addMarker(options);
        marker.setTag(tag);
        return marker;
    }

    protected void startPollingCar() {
        // Stopping first keeps a single timer running; a cancelled Timer cannot be rescheduled, so
        // each start makes a new one.
        stopPollingCar();
        mPollingTimer = new Timer();
        // Delay 0 runs the first poll immediately; the task runs on the timer's own thread, not on
        // the main thread.
        mPollingTimer.schedule(getPollingTask(), 0, POLLING_PERIOD_MS);
    }

    protected void stopPollingCar() {
        if (mPollingTimer != null) {
            // cancel does not interrupt a task that is already running.
            mPollingTimer.cancel();
            mPollingTimer = null;
        }
    }

    protected void processPolling(ServerResponse response) {
        if (skipToProcess(response)) {
            return;
        }
        // Only the response's first object is read, and a missing one is ignored.
        GsonResponsePollCars pollCars = response.getObject(0, GsonResponsePollCars.class);
        if (pollCars != null) {
            carPollDataAvailable(pollCars);
        }
    }

    /**
     * True when the answer is not to be used: the screen is gone or the answer is empty.
     */
    protected boolean skipToProcess(ServerResponse response) {
        return !isAdded() || getView() == null || response == null;
    }

    protected void getBaseErrorListener(VolleyError error) {
        Logger.log("server error: " + error);
        // getString needs an attached fragment, so a fragment that is no longer added only logs.
        if (isAdded()) {
            mBaseActivity.showToast(getString(R.string.error_server));
        }
    }

    /**
     * Starts tracking the ride with that id (null: the last order), and hands the server's action
     * on to the order screen.
     */
    protected void switchTracking(String publicId, Response.Listener<ServerResponse> listener) {
        CommunicatorHelper.switchTracking(publicId, true, response -> {
            if (skipToProcess(response)) {
                return;
            }
            // The action reaches the order screen through OrderViewModel's event LiveData;
            // setValue requires this callback to run on the main thread.
            GsonAppStatus appStatus = response.getFirstAppStatus();
            if (appStatus != null) {
                new ViewModelProvider(requireActivity()).get(OrderViewModel.class)
                        .getServerServiceEventLiveData().setValue(appStatus.getRawAction());
            }
            // The caller's listener runs whether or not an app status came back, but not when
            // skipToProcess rejected the response.
            listener.onResponse(response);
        }, this::getBaseErrorListener);
    }

    protected boolean isPickupParent() {
        return PARENT_PICKUP.equals(getParentId());
    }

    protected String getParentId() {
        Bundle args = getArguments();
        // No arguments, no key or a stored null all give pickup, so isPickupParent is true by
        // default.
        return args == null ? PARENT_PICKUP : args.getString(ARG_PARENT_ID, PARENT_PICKUP);
    }

    protected abstract void carPollDataAvailable(GsonResponsePollCars gsonResponsePollCars);

    protected abstract TimerTask getPollingTask();
}
