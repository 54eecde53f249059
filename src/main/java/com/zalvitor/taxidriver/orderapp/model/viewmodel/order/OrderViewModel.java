/*
 * Keeps order-screen state that outlives view recreation, and runs the Bluetooth beacon search.
 * Callers call checkBluetoothStatus before startDiscovery and pass each found device address to
 * checkFoundDeviceAddress. That method matches the address against the regions given to
 * setBeaconRegions. It writes the names found so far into the GsonAdvanced objects given to
 * setOrderOptions. Both setters must run before addresses arrive, or matches are ignored or
 * written nowhere. resetBeaconFoundValue starts a new scan's record.
 */
package com.zalvitor.taxidriver.orderapp.model.viewmodel.order;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.zalvitor.taxidriver.orderapp.gson.element.GsonAdvanced;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonBeaconRegion;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

/**
 * State of the order screen that outlives its view: polling flags, server events and the
 * Bluetooth beacons found near the user.
 */
public class OrderViewModel extends AndroidViewModel {

    private boolean mPollingInProgress;
    private boolean mWaitingForServerResponse;
    /**
     * Lets the screen know after recreation whether it still has a receiver registered, so it
     * neither registers twice nor unregisters one it lacks.
     */
    private boolean mBluetoothBroadcastReceiverRegistered;
    private String mDescription;
    private final MutableLiveData<String> mServerServiceEvent = new MutableLiveData<>();
    private GsonBeaconRegion[] mBeaconRegions;
    /**
     * Removes duplicate region names while keeping the order they were first found, e.g. finding
     * A, B, A gives [A, B].
     */
    private final Set<String> mFoundRegions = new LinkedHashSet<>();
    /**
     * Empty by default, so before setOrderOptions the loop in checkFoundDeviceAddress has nothing
     * to update.
     */
    private GsonAdvanced[] mOrderOptions = new GsonAdvanced[0];

    public OrderViewModel(@NonNull Application application) {
        super(application);
    }

    public boolean isPollingInProgress() {
        return mPollingInProgress;
    }

    public void setPollingInProgress(boolean pollingInProgress) {
        mPollingInProgress = pollingInProgress;
    }

    public boolean isWaitingForServerResponse() {
        return mWaitingForServerResponse;
    }

    public void setWaitingForServerResponse(boolean waitingForServerResponse) {
        mWaitingForServerResponse = waitingForServerResponse;
    }

    public boolean isBluetoothBroadcastReceiverRegistered() {
        return mBluetoothBroadcastReceiverRegistered;
    }

    public void setBluetoothBroadcastReceiverRegistered(boolean registered) {
        mBluetoothBroadcastReceiverRegistered = registered;
    }

    /**
     * Actions the server sends while an order is tracked, by name.
     */
    public MutableLiveData<String> getServerServiceEventLiveData() {
        return mServerServiceEvent;
    }

    public String getDescription() {
        return mDescription;
    }

    /**
     * The orders that a found beacon region is added to.
     */
    public void setOrderOptions(GsonAdvanced... orderOptions) {
        // The varargs array is stored as given, so the objects written later are the caller's own
        // instances.
        mOrderOptions = orderOptions;
    }

    public void setBeaconRegions(GsonBeaconRegion[] beaconRegions) {
        mBeaconRegions = beaconRegions;
    }

    public GsonBeaconRegion[] getBeaconRegions() {
        return mBeaconRegions;
    }

    /**
     * True when Bluetooth can be used. Otherwise asks for the missing permissions or, with them
     * granted, for Bluetooth to be switched on, and returns false.
     */
    public boolean checkBluetoothStatus(Consumer<String[]> permissionRequest, Consumer<Intent> enableRequest) {
        // The default adapter is null on devices without Bluetooth; the method then returns false
        // without asking for anything.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return false;
        }
        // Android 12 and later need the scan and connect permissions; earlier versions need fine
        // location to receive discovery results.
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
                : new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getApplication(), permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Only the permissions not yet granted are requested. The enable prompt is not sent until
        // all of them are granted, so the user sees one request at a time.
        if (!missing.isEmpty()) {
            permissionRequest.accept(missing.toArray(new String[0]));
            return false;
        }
        if (!adapter.isEnabled()) {
            // The caller receives the system intent that asks the user to switch Bluetooth on, and
            // launches it.
            enableRequest.accept(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
            return false;
        }
        return true;
    }

    /**
     * The permission lint warning is silenced because callers are expected to pass
     * checkBluetoothStatus first.
     */
    @SuppressLint("MissingPermission")
    public void startDiscovery() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            // Discovery runs asynchronously. Found devices arrive as system broadcasts, and the
            // boolean result is ignored.
            adapter.startDiscovery();
        }
    }

    @SuppressLint("MissingPermission")
    public void stopDiscovery() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.cancelDiscovery();
        }
    }

    /**
     * Records the region of a found beacon and puts the regions found so far into the orders.
     */
    public void checkFoundDeviceAddress(String address) {
        // Until setBeaconRegions has been called, addresses are dropped.
        if (mBeaconRegions == null || address == null) {
            return;
        }
        for (GsonBeaconRegion region : mBeaconRegions) {
            for (String mac : region.getMacs()) {
                // The comparison ignores case, so an address in lowercase hex matches a MAC listed
                // in uppercase. An address listed in several regions adds each of them.
                if (address.equalsIgnoreCase(mac)) {
                    mFoundRegions.add(region.getName());
                }
            }
        }
        // With nothing found yet, the order options keep whatever regions they already hold.
        if (mFoundRegions.isEmpty()) {
            return;
        }
        // Every call writes the whole set found since the last reset. For example, matching region
        // A and then B writes [A] and then [A, B].
        String[] visibleRegions = mFoundRegions.toArray(new String[0]);
        for (GsonAdvanced orderOption : mOrderOptions) {
            // Null entries in the options array are skipped.
            if (orderOption != null) {
                orderOption.setVisibleBeaconRegions(visibleRegions);
            }
        }
    }

    /**
     * Starts a new scan's record: regions found from now on replace the earlier ones.
     */
    public void resetBeaconFoundValue() {
        // Only the set is cleared. The order options keep the last array written to them until the
        // next match replaces it.
        mFoundRegions.clear();
    }
}
