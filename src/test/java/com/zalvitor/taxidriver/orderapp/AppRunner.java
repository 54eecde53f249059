/*
 * Test helpers that drive the app under Robolectric: they start the dispatch server on port 18080,
 * build ActivityMain, fill the pickup view models and wait on the main looper. Tests set points
 * through setPoints and then call idleUntil, so LiveData posts, view posts and server replies are
 * handled before the screen is inspected through currentFragment.
 */
package com.zalvitor.taxidriver.orderapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.zalvitor.taxidriver.orderapp.enums.WayPointType;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonAddress;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonWayPoint;
import com.zalvitor.taxidriver.orderapp.model.viewmodel.PickupPointViewModel;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.orderapp.util.MyLatLng;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import dispatch.DispatchServer;

/**
 * Runs the app under Robolectric as a user would, against the server stand-in.
 */
public class AppRunner {

    public static void startServer() {
        DispatchServer.start(18080);
    }

    /**
     * Idles the main looper until the condition holds or the time is up; returns the condition.
     */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        // Each round runs all due main-looper tasks, then sleeps 10 ms so timer and network
        // threads can make progress; with an always-false condition this idles for the whole
        // timeout.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt flag is restored, and the loop goes on until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        // A last idle and check, so a condition met during the final sleep still returns true.
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /**
     * "lat,lng,address text" as a way point.
     */
    public static GsonWayPoint point(WayPointType type, String spec) {
        // Limit 3 keeps commas in the address, so "52.52,13.405,Main St 1, Berlin" gives the
        // address "Main St 1, Berlin"; fewer than three parts throw
        // ArrayIndexOutOfBoundsException.
        String[] parts = spec.split(",", 3);
        return new GsonWayPoint(type, new GsonAddress(parts[2].trim(),
                new MyLatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]))));
    }

    /**
     * Plays the pickup screen's part: sets the points and hands the order options on again.
     */
    public static void setPoints(ActivityMain activity, Class<? extends PickupPointViewModel> model,
                                 GsonWayPoint pickup, GsonWayPoint dropoff) {
        PickupPointViewModel viewModel = activity.getViewProvider(model);
        viewModel.getPickupPointMutableLiveData().setValue(pickup);
        viewModel.getDropoffPointMutableLiveData().setValue(dropoff);
        // setValue notifies observers even when the value is unchanged, so whatever observes the
        // order option is notified after the points are set.
        viewModel.getOrderOption().setValue(viewModel.getOrderOption().getValue());
    }

    public static ActivityMain startMain() {
        // The server is started before the activity is built.
        startServer();
        return Robolectric.buildActivity(ActivityMain.class).setup().get();
    }

    public static Fragment currentFragment(ActivityMain activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment_main);
        // NavHostFragment makes the current destination its primary navigation fragment.
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }
}
