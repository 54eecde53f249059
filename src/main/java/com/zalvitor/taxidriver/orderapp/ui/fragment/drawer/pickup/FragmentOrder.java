/*
 * Shows the ride-order screen over a map. It reads the pickup point, the optional dropoff point
 * and the order options from one of two activity-scoped view models, chosen by the parent screen.
 * It then draws markers, requests a route with car offers and fills a car list whose selection
 * enables the confirm button. Confirming builds the waypoints, attaches a stored card and optional
 * car details, and sends the order; the server's first action then drives navigation, polling or
 * card registration. A timer polls nearby cars, a date-then-time dialog sets a pre-order time, and
 * configured beacon regions start looping Bluetooth discovery. The polling, waiting and receiver
 * flags live in the activity-scoped OrderViewModel.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.pickup;

import androidx.navigation.Navigation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions;
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.R;
import com.zalvitor.taxidriver.orderapp.communication.CommunicatorHelper;
import com.zalvitor.taxidriver.orderapp.communication.ServerResponse;
import com.zalvitor.taxidriver.orderapp.enums.ActionType;
import com.zalvitor.taxidriver.orderapp.enums.WayPointType;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonAdvanced;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonCar;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonCarType;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonPaymentInfo;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonTime;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonWayPoint;
import com.zalvitor.taxidriver.orderapp.gson.message.GsonResponsePollCars;
import com.zalvitor.taxidriver.orderapp.gson.message.GsonResponseRoute;
import com.zalvitor.taxidriver.orderapp.interfaces.MyInfoWindowAdapter;
import com.zalvitor.taxidriver.orderapp.interfaces.MyOnMarkerClickListener;
import com.zalvitor.taxidriver.orderapp.model.db.AppDatabase;
import com.zalvitor.taxidriver.orderapp.model.db.CardModel;
import com.zalvitor.taxidriver.orderapp.model.viewmodel.NetworkViewModel;
import com.zalvitor.taxidriver.orderapp.model.viewmodel.PickupPointViewModel;
import com.zalvitor.taxidriver.orderapp.model.viewmodel.PreorderPickupPointViewModel;
import com.zalvitor.taxidriver.orderapp.model.viewmodel.ProfileViewModel;
import com.zalvitor.taxidriver.orderapp.model.viewmodel.order.OrderViewModel;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.orderapp.ui.adapter.CarAdapter;
import com.zalvitor.taxidriver.orderapp.ui.fragment.common.FragmentMapBaseWithCars;
import com.zalvitor.taxidriver.orderapp.ui.view.ExtendedTimePickerDialog;
import com.zalvitor.taxidriver.orderapp.ui.view.dialog.CarDetailsDialogFragment;
import com.zalvitor.taxidriver.orderapp.util.CrashHelper;
import com.zalvitor.taxidriver.orderapp.util.LoggerHelper;
import com.zalvitor.taxidriver.orderapp.util.MyLatLng;
import com.zalvitor.taxidriver.orderapp.util.MyMap;
import com.zalvitor.taxidriver.orderapp.util.ParseUtil;
import com.zalvitor.taxidriver.orderapp.util.PreferenceHelper;
import com.zalvitor.taxidriver.orderapp.util.ViewHelper;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import logging.Logger;

/**
 * Acts as its own map marker-click listener and info-window adapter, hooked up in onMapReady; car
 * polling and the map itself come from the base class.
 */
public class FragmentOrder extends FragmentMapBaseWithCars implements MyOnMarkerClickListener,
                                                                      MyInfoWindowAdapter {

    private static final String TAG = "FragmentOrder";
    /**
     * Fixed to true, so carPollDataAvailable always draws the polled cars before refreshing the
     * route.
     */
    private final static boolean DRAW_CARS = true;

    /**
     * The tag of ivOpen holds a Boolean telling whether the car list is expanded; the shared click
     * listener reads it and open/close keep it in step.
     */
    private ImageView ivOpen;
    private TextView tvOpen;
    private RecyclerView rvCars;
    private View ivTime;
    private Button mBtnConfirm;
    private CardView mProfileCardViewBtn;
    private ImageView mProfileImg;

    /**
     * Holds the pre-order date and time being built: created in onViewCreated, filled by the date
     * listener and then by the time listener, and used to seed both dialogs.
     */
    private Calendar calendar;

    /**
     * Runs when a date is picked, seeds the calendar and then opens the time picker, so date and
     * time are chosen in one flow.
     */
    private final DatePickerDialog.OnDateSetListener mDate = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Calendar calendarNow = Calendar.getInstance();
            int hour = 0;
            int minute = 0;
            // For today's date the time is preset to the current hour and minute so the time
            // picker starts at now; any other day starts at 00:00, e.g. picking tomorrow shows
            // midnight.
            if(year == calendarNow.get(Calendar.YEAR) && monthOfYear == calendarNow.get(Calendar.MONTH) && dayOfMonth == calendarNow.get(Calendar.DAY_OF_MONTH)){
                hour = calendarNow.get(Calendar.HOUR_OF_DAY);
                minute = calendarNow.get(Calendar.MINUTE);
            }
            // Seconds are zeroed here so the stored pre-order time has minute precision.
            calendar.set(year, monthOfYear, dayOfMonth, hour, minute, 0);
            timePicker();
        }
    };

    private OrderViewModel mViewModel;
    private ProfileViewModel mProfileViewModel;
    /**
     * Route-request waypoints, rebuilt by setOrderOption: always a start point, plus an end point
     * only when a dropoff exists.
     */
    private List<GsonWayPoint> mWayPoints;

    /**
     * Read once in onViewCreated from the parent's view model. The order request and the car-list
     * click write car type, car details and time into this object.
     */
    private GsonAdvanced gsonAdvanced;
    /**
     * Pickup and dropoff as last read in setOrderOption; a null mDest means the order has no
     * destination, and a null mSource stops marker and route work.
     */
    private GsonWayPoint mSource;
    private GsonWayPoint mDest;
    /**
     * Latest options passed to setOrderOption; getRoute sends these and uses their time for the
     * pre-order label.
     */
    private GsonAdvanced mAdvanced;

    private CarAdapter mCarAdapter;
    private ActivityMain activityMain;

    /**
     * Set from checkBTStatus or from a RESULT_OK of the enable request; setupDiscovery,
     * stopDiscovery and onResume do nothing while it is false.
     */
    private boolean mBTStatus = false;
    private ActivityResultLauncher mRequestEnableBTLauncher;

    /**
     * Receives discovery broadcasts after setupDiscovery registers it and feeds each found device
     * to the view model.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                // A found-device broadcast without a device extra is logged and ignored instead of
                // failing on getAddress.
                if (device == null) {
                    Log.e(TAG, "onReceive: device null");
                    return;
                }

                String deviceHardwareAddress = device.getAddress(); // MAC address
                mViewModel.checkFoundDeviceAddress(deviceHardwareAddress);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                mViewModel.resetBeaconFoundValue();
                mViewModel.startDiscovery();
            }
        }
    };

    /**
     * Keeps one permission warning on screen at a time; it is cleared both by the OK button and by
     * dismissing the dialog.
     */
    private boolean dialogVisible = false;

    /**
     * Registered as the fragment is constructed, because activity-result launchers must be
     * registered before the fragment starts.
     */
    private final ActivityResultLauncher requestPermissionLauncher =
            registerForActivityResult(new RequestMultiplePermissions(), isGranted -> {
                // Any denied permission in the result shows the warning; the flag stops a second
                // denied entry from stacking another dialog.
                for (Map.Entry<String, Boolean> entry : isGranted.entrySet()) {
                    if (!entry.getValue()) {
                        if (!dialogVisible) {
                            dialogVisible = true;
                            mBaseActivity.showAlertDialog(getString(R.string.title_warning_requires_permission),
                                    getString(R.string.description_warning_requires_permission_bluetooth_scan),
                                    getString(R.string.button_ok),
                                    (dialog, which) -> {
                                        dialogVisible = false;
                                        dialog.dismiss();
                                    },
                                    dialog -> dialogVisible = false
                            );
                        }
                    }
                }
            });

    /**
     * Resets the pre-order position preference, caches the host activity and registers the
     * Bluetooth-enable launcher.
     */
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceHelper.setPreorderPosition("");
        // The host must be ActivityMain; the cast throws otherwise, and the cached reference is
        // used throughout for view models and navigation.
        activityMain = (ActivityMain) requireActivity();
        if (savedInstanceState != null) {
            // The view lifecycle owner does not exist yet in onCreate, so the fragment itself observes
            activityMain.getViewProvider(PickupPointViewModel.class).getPickupPointMutableLiveData().observe(this, pickupPoint -> Logger.log("onViewCreated: savedInstanceState point=" + pickupPoint));
        }

        // If the user enables Bluetooth, discovery starts. If they refuse while it is still off,
        // the status is checked again, which may prompt again.
        mRequestEnableBTLauncher = registerForActivityResult(new StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                mBTStatus = true;
                setupDiscovery();
            } else if (!mBTStatus) {
                checkBTStatus();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order, container, false);
    }

    /**
     * Binds the views, sets up the toggles and the confirm flow, and starts the Bluetooth and
     * profile hooks; map-dependent work waits for onMapReady.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rvCars = view.findViewById(R.id.rvCars);
        ivTime = view.findViewById(R.id.ivTime);
        ivOpen = view.findViewById(R.id.ivOpen);
        tvOpen = view.findViewById(R.id.tvOpen);
        mBtnConfirm = view.findViewById(R.id.btnConfirm);
        mProfileCardViewBtn = view.findViewById(R.id.profileCardViewBtn);
        mProfileCardViewBtn.setOnClickListener(v -> Navigation.findNavController(requireActivity(), R.id.nav_host_fragment_main).navigate(R.id.nav_fragment_edit_profile));
        mProfileImg = view.findViewById(R.id.imgProfile);
        // Shown only when b2b is enabled; setProfileIndicator may hide it again when just one
        // profile exists.
        if (App.b2bEnabled())
            mProfileCardViewBtn.setVisibility(View.VISIBLE);
        else
            mProfileCardViewBtn.setVisibility(View.GONE);
        calendar = Calendar.getInstance();
        // true means the car list starts expanded, so the first tap closes it.
        ivOpen.setTag(true);
        if (savedInstanceState != null) {
            CrashHelper.getInstance().log("order savedInstanceState is not null");
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ivOpen.getTag().equals(false)) {
                    open();
                } else {
                    close();
                }
            }
        };

        tvOpen.setOnClickListener(listener);
        ivOpen.setOnClickListener(listener);

        //noinspection ConstantConditions
        if (!App.getAppSettings().isPreorderDisabled()) {
            ivTime.setVisibility(View.VISIBLE);
            ivTime.setOnClickListener(v -> datePicker());
        } else {
            ivTime.setVisibility(View.GONE);
        }

        // Pickup and pre-order screens keep separate order options, so the parent decides which
        // view model supplies them.
        if (isPickupParent())
            gsonAdvanced = activityMain.getViewProvider(PickupPointViewModel.class).getOrderOption().getValue();
        else
            gsonAdvanced = activityMain.getViewProvider(PreorderPickupPointViewModel.class).getOrderOption().getValue();
        rvCars.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvCars.setHasFixedSize(true);
        // Opens the order options screen under the same parent id, whose edits come back through
        // the order-option observer set up in onMapReady.
        view.findViewById(R.id.ivDot).setOnClickListener(v -> activityMain.goToFromParent(R.id.nav_fragment_order_options, null, getParentId()));

        // Both view models are scoped to the activity, so their state is shared with other
        // fragments and outlives this view.
        mViewModel = new ViewModelProvider(requireActivity()).get(OrderViewModel.class);
        mProfileViewModel = new ViewModelProvider(requireActivity()).get(ProfileViewModel.class);
        // Cleared on every view creation so a later START_POLLING action is not blocked by a flag
        // left from an earlier view.
        mViewModel.setPollingInProgress(false);
        // Server events arrive as action names and go through the same handleAction as order
        // responses, using the options read above.
        mViewModel.getServerServiceEventLiveData().observe(getViewLifecycleOwner(), action -> {
            handleAction(action, gsonAdvanced);
        });

        // When the selected car type needs car details, a dialog collects model, color and license
        // plate before ordering; otherwise the order is sent without them.
        mBtnConfirm.setOnClickListener(v -> {
            if (mCarAdapter != null && mCarAdapter.isSelectedCarCarDetailsEnabled()) {
                new CarDetailsDialogFragment((carModel, carColor, licensePlate) -> {
                    onConfirmBtnOnClick(carModel, carColor, licensePlate);
                }).show(getChildFragmentManager(), "CarDetailsDialog");
            } else {
                onConfirmBtnOnClick(null, null, null);
            }

        });

        // Bluetooth is checked only when settings exist and have at least one beacon region;
        // discovery starts now only if Bluetooth is already usable.
        if (App.getAppSettings() != null) {
            mViewModel.setBeaconRegions(App.getAppSettings().getBeaconRegions());
            if (mViewModel.getBeaconRegions() != null && mViewModel.getBeaconRegions().length > 0) {
                checkBTStatus();
                if (mBTStatus) {
                    setupDiscovery();
                }
            }
        }

        if (App.b2bEnabled()) {
            setProfileIndicator();
            // Re-applies the profile color and icon whenever the profile name changes.
            mProfileViewModel.getName().observe(getViewLifecycleOwner(), name -> setProfileIndicator());
        }
    }

    /**
     * Wires marker clicks and info windows to this fragment and keeps the confirm button disabled
     * until a route reports available cars.
     */
    @Override public void onMapReady(MyMap map) {
        super.onMapReady(map);
        myMap.setOnMarkerClickListener(this);
        myMap.setInfoWindowAdapter(this);
        ViewHelper.setButtonAvailability(mBtnConfirm, false);
        // Once network is first available, this observer swaps itself for a permanent one that
        // only updates the confirm button. The order-option observer is attached from within this
        // callback, so options are processed only after the map is ready and a network value has
        // arrived.
        activityMain.getViewProvider(NetworkViewModel.class).getNetworkAvailability().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean networkAvailability) {
                if (networkAvailability) {
                    activityMain.getViewProvider(NetworkViewModel.class).getNetworkAvailability().removeObserver(this);
                    activityMain.getViewProvider(NetworkViewModel.class).getNetworkAvailability().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                        @Override
                        public void onChanged(Boolean networkAvailability) {
                            buttonOrderEnable(networkAvailability);
                        }
                    });
                }

                if (isPickupParent()) {
                    activityMain.getViewProvider(PickupPointViewModel.class).getOrderOption().observe(getViewLifecycleOwner(), new Observer<GsonAdvanced>() {
                        @Override
                        public void onChanged(GsonAdvanced gsonAdvanced) {
                            FragmentOrder.this.setOrderOption(gsonAdvanced);
                        }
                    });
                } else {
                    activityMain.getViewProvider(PreorderPickupPointViewModel.class).getOrderOption().observe(getViewLifecycleOwner(), new Observer<GsonAdvanced>() {
                        @Override
                        public void onChanged(GsonAdvanced gsonAdvanced) {
                            FragmentOrder.this.setOrderOption(gsonAdvanced);
                        }
                    });
                }
            }
        });
    }

    /**
     * Skipped when detached, since the callbacks launch activity-result requests. The view model
     * returns whether Bluetooth is usable and uses the callbacks to ask for permissions or to
     * enable it.
     */
    private void checkBTStatus() {
        if (isAdded()) {
            mBTStatus = mViewModel.checkBluetoothStatus(
                    requestPermissionLauncher::launch,
                    intent -> mRequestEnableBTLauncher.launch(intent)
            );
        }
    }

    /**
     * The shared flag makes repeated START_POLLING actions start tracking once; the callback
     * re-enables the confirm button left disabled for that action.
     */
    private void startPolling() {

        if (mViewModel.isPollingInProgress())
            return;

        mViewModel.setPollingInProgress(true);
        switchTracking(null, response -> setWaitingForServerResponse(false));

    }

    private void setProfileIndicator() {
        // Color.parseColor throws IllegalArgumentException if the stored hexadecimal string is
        // malformed.
        mProfileCardViewBtn.setCardBackgroundColor(Color.parseColor(mProfileViewModel.getProfileColorHexadecimal()));
        mProfileImg.setImageResource(mProfileViewModel.isPrivateUser() ? R.drawable.baseline_person_24 : R.drawable.baseline_business_center_24);
        // The button stays visible only when more than one b2b profile is available.
        int visibility = App.isMultipleB2BProfilesAvailable() ? View.VISIBLE : View.GONE;
        mProfileCardViewBtn.setVisibility(visibility);
    }

    /**
     * Registers one receiver for both found-device and discovery-finished broadcasts, records that
     * in the view model and starts a scan.
     */
    private void setupDiscovery() {
        if (mBTStatus) {
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            ContextCompat.registerReceiver(requireActivity(), mReceiver, filter, ContextCompat.RECEIVER_EXPORTED);
            filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            ContextCompat.registerReceiver(requireActivity(), mReceiver, filter, ContextCompat.RECEIVER_EXPORTED);
            // The flag lets stopDiscovery unregister only when a registration exists.
            mViewModel.setBluetoothBroadcastReceiverRegistered(true);
            mViewModel.startDiscovery();
        }
    }

    /**
     * One unregisterReceiver call removes the receiver for both filters; the
     * IllegalArgumentException raised for a receiver that is not registered is logged instead of
     * crashing.
     */
    private void stopDiscovery() {
        if (mBTStatus) {
            mViewModel.stopDiscovery();
            if (mViewModel.isBluetoothBroadcastReceiverRegistered()) {
                try {
                    requireActivity().unregisterReceiver(mReceiver);
                } catch (IllegalArgumentException e) {
                    Log.e(TAG, "onDestroy: ", e);
                }
                mViewModel.setBluetoothBroadcastReceiverRegistered(false);
            }
        }
    }

    /**
     * The click is logged before validation, so it counts even when no car is selected and nothing
     * is sent.
     */
    private void onConfirmBtnOnClick(String carModel, String carColor, String licensePlate) {
        Bundle params = new Bundle();
        params.putLong("success", 1);
        LoggerHelper.getInstance().logFirebaseEvent("order_clicked", params);
        Bundle fbParams = new Bundle();
        fbParams.putLong("fb_success", 1);
        LoggerHelper.getInstance().logFBEvent("order_clicked",fbParams);
        if (mCarAdapter == null || mCarAdapter.getSelectedPosition() == RecyclerView.NO_POSITION) {
            return;
        }

        // The button and the car polling stop before the request; the response or error handlers
        // restore them.
        setWaitingForServerResponse(true);
        stopPollingCar();

        // The order sends only the addresses of the start and optional end points, in that order.
        GsonWayPoint source = new GsonWayPoint(WayPointType.R_START, mSource.getAddress());
        List<GsonWayPoint> wayPoints = new ArrayList<>();
        wayPoints.add(source);
        if (mDest != null) {
            GsonWayPoint end = new GsonWayPoint(WayPointType.R_END, mDest.getAddress());
            wayPoints.add(end);
        }

        gsonAdvanced.setCarType(mCarAdapter.getSelected());
        // Cleared so that a START_POLLING response can start tracking through startPolling.
        mViewModel.setPollingInProgress(false);

        List<CardModel> cards = AppDatabase.getAppDatabase(App.getInstance()).cardDao().getAllCards();
        GsonPaymentInfo paymentInfo = null;

        // With no stored cards the order goes out with null payment info.
        if (!cards.isEmpty()) {
            // Card choice: with cards 5 and 7 and a selected id of "7", card 7 is used. An id of
            // "9" falls back to card 5 and reports a crash event. A parse result of -1 also falls
            // back to the first card but reports nothing.
            int parsedId = ParseUtil.parseSafeInt(gsonAdvanced.getSelectCardId(), -1);

            CardModel selectedCard = cards.get(0);
            boolean idFound = false;

            for (CardModel card : cards) {
                if (card.getId() == parsedId) {
                    selectedCard = card;
                    idFound = true;
                    break;
                }
            }

            if (parsedId != -1 && !idFound) {
                CrashHelper.getInstance().catchCrashEvent(
                        TAG, "onConfirmBtnOnClick", "FCL_INVALID_DATA",
                        new Exception("Selected card ID not found: " + parsedId + ". Falling back to first card."),
                        "CardsAvailable=" + cards.size()
                );
            }

            paymentInfo = new GsonPaymentInfo(
                    "",
                    selectedCard.getType(),
                    selectedCard.getToken(),
                    selectedCard.getMask(),
                    selectedCard.getExpDate()
            );
        }
        // Car details are written only when all three came from the dialog; otherwise any values
        // already in the options are left unchanged.
        if (carModel != null && carColor != null && licensePlate != null) {
            gsonAdvanced.setCarModel(carModel);
            gsonAdvanced.setCarColor(carColor);
            gsonAdvanced.setLicensePlate(licensePlate);
        }
        CommunicatorHelper.orderTaxi(wayPoints.toArray(new GsonWayPoint[0]), gsonAdvanced, paymentInfo, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                boolean orderSuccessful = false;
                if (skipToProcess(response)) {
                    setWaitingForServerResponse(false);
                    return;
                }
                // On the pickup screen the first app status chooses the next step. A missing
                // status re-enables the button and shows a debug toast.
                if (isPickupParent()) {
                    if (response.getFirstAppStatus() == null) {
                        setWaitingForServerResponse(false);
                        getBaseActivity().debugToast("Unhandled ACTION: " + "response getFirstAppStatus() null");
                        return;
                    } else if (response.getFirstAppStatus().getAction() != ActionType.START_POLLING) {
                        setWaitingForServerResponse(false);
                    }
                    switch (response.getFirstAppStatus().getAction()) {
                        case REGISTER_CARD:
                            FragmentOrder.this.handleAction(ActionType.REGISTER_CARD.name(), gsonAdvanced);
                            break;
                        case NOTHING:
                            orderSuccessful = true;
                            break;
                        case START_POLLING:
                            FragmentOrder.this.handleAction(ActionType.START_POLLING.name(), gsonAdvanced);
                            orderSuccessful = true;
                            break;
                        case SHOW_PREORDERS:
                            FragmentOrder.this.handleAction(ActionType.SHOW_PREORDERS.name(), gsonAdvanced);
                            orderSuccessful = true;
                            break;
                        // An unknown action shows a debug toast and counts as a failed attempt.
                        default:
                            FragmentOrder.this.getBaseActivity().debugToast("Unhandled ACTION: " + response.getFirstAppStatus().getRawAction());
                            Logger.log("action: " + response.getFirstAppStatus().getAction());
                            break;
                    }
                } else {
                    setWaitingForServerResponse(false);
                    activityMain.mNavController.navigate(R.id.action_order_to_rides);
                    stopDiscovery();
                    orderSuccessful = true;
                }
                // The attempt result is logged to both analytics loggers as 1 or 0.
                Bundle params = new Bundle();
                params.putLong("success", orderSuccessful ? 1 : 0);
                LoggerHelper.getInstance().logFirebaseEvent("order_attempt", params);
                Bundle fbParams = new Bundle();
                fbParams.putLong("fb_success", orderSuccessful ? 1 : 0);
                LoggerHelper.getInstance().logFBEvent("order_attempt",fbParams);
            }
        }, new Response.ErrorListener() {
            // Ignored after the fragment is detached. Otherwise it logs a failed attempt,
            // re-enables the button and restarts car polling: through handleTimeout for a
            // TimeoutError, directly otherwise. The error then goes to the base listener.
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isAdded()) {
                    Bundle params = new Bundle();
                    params.putLong("success", 0);
                    LoggerHelper.getInstance().logFirebaseEvent("order_attempt", params);
                    Bundle fbParams = new Bundle();
                    fbParams.putLong("fb_success", 0);
                    LoggerHelper.getInstance().logFBEvent("order_attempt",fbParams);
                    FragmentOrder.this.setWaitingForServerResponse(false);
                    if (error.getClass().equals(TimeoutError.class))
                        FragmentOrder.this.handleTimeout();
                    else
                        startPollingCar();
                    FragmentOrder.this.getBaseErrorListener(error);
                }
            }
        });
    }

    /**
     * Resumes car polling, which onConfirmBtnOnClick stopped, and shows the timeout message.
     */
    private void handleTimeout() {
        startPollingCar();
        mBaseActivity.showToast(getResources().getString(R.string.error_timeout));
    }

    /**
     * Requests the route for mWayPoints with mAdvanced and rebuilds the car list from the reply.
     * doZoom is true only when options change, so timer refreshes do not redraw the route.
     */
    private void getRoute(boolean doZoom) {
        CommunicatorHelper.getRoute(mWayPoints.toArray(new GsonWayPoint[0]), mAdvanced, response -> {
            if (skipToProcess(response)) {
                return;
            }

            GsonResponseRoute route = response.getObject(0, GsonResponseRoute.class);
            if (doZoom) {
                drawRoute(myMap, route.getRoute().getRoute());
            }

            // The previous selection is carried over to the new adapter; after setOrderOption
            // nulls the adapter this is NO_POSITION, so the selection resets.
            int prevSelection = mCarAdapter != null ? mCarAdapter.getSelectedPosition() : RecyclerView.NO_POSITION;
            // A row click sets the car type only when the adapter accepts the selection, using the
            // row position as an index into the settings' car options.
            mCarAdapter = new CarAdapter(route, mAdvanced.getTime() == null ? null : getPreOrderTime(mAdvanced), mViewModel.getDescription(), selectedPos -> {
                if (App.getAppSettings() != null && mCarAdapter != null && mCarAdapter.select(selectedPos)) {
                    gsonAdvanced.setCarType(new GsonCarType(App.getAppSettings().getCarOptions()[selectedPos].getId(), null));
                }
            });
            mCarAdapter.select(prevSelection);
            rvCars.setAdapter(mCarAdapter);

            boolean hasCars = mCarAdapter.hasAvailable();

            // Only the view-model flag is cleared here; button availability is set next from the
            // car list.
            mViewModel.setWaitingForServerResponse(false);

            ViewHelper.setButtonAvailability(mBtnConfirm, hasCars);
        }, error -> {
            ViewHelper.setButtonAvailability(mBtnConfirm, false);
            getBaseErrorListener(error);
        });
    }

    /**
     * Each car-poll result redraws the cars and refreshes the car list without redrawing the
     * route.
     */
    @Override
    @SuppressLint("SimpleDateFormat")
    protected void carPollDataAvailable(GsonResponsePollCars gsonResponsePollCars) {
        if (DRAW_CARS) {
            drawCars(gsonResponsePollCars.getCars());
        }
        getRoute(false);
    }

    /**
     * The task runs on a timer thread, so the poll request is posted to the main thread. It is
     * skipped when the fragment is detached or has no pickup point yet.
     */
    @Override
    protected TimerTask getPollingTask() {
        return new TimerTask() {
            @Override
            public void run() {
                if (!isAdded())
                    return;

                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(() -> {
                    if (mSource == null) {
                        Logger.log("source is null");
                        return;
                    }
                    CommunicatorHelper.pollCars(getSourceLatLng(), new Response.Listener<ServerResponse>() {
                        @Override
                        public void onResponse(ServerResponse response) {
                            processPolling(response);
                        }
                    }, FragmentOrder.this::getBaseErrorListener);
                });
            }
        };
    }

    /**
     * The confirm button is enabled only with network, at least one available car and no order
     * request pending.
     */
    private void buttonOrderEnable(Boolean networkAvailability) {
        boolean hasCars = (mCarAdapter != null && mCarAdapter.hasAvailable());
        boolean buttonConfirmAvailability = networkAvailability && hasCars && !mViewModel.isWaitingForServerResponse();
        ViewHelper.setButtonAvailability(mBtnConfirm, buttonConfirmAvailability);
    }

    /**
     * The view-model flag is kept in step with the button so buttonOrderEnable does not re-enable
     * it while an order is pending.
     */
    private void setWaitingForServerResponse(boolean waitingForServerResponse) {
        mBtnConfirm.setEnabled(!waitingForServerResponse);
        mViewModel.setWaitingForServerResponse(waitingForServerResponse);
    }

    /**
     * With true, places the pickup marker; with false, places the dropoff marker only if a dropoff
     * exists.
     */
    private void setMarker(boolean withSource) {
        if (withSource || mDest != null) {
            GsonWayPoint point = withSource ? mSource : mDest;

            MyLatLng sourceLatLng = getSourceLatLng();
            MyLatLng destLatLng;
            float rightHorizontalAnchor;
            // With no dropoff, the pin is anchored at the horizontal center.
            if (mDest == null) {
                destLatLng = sourceLatLng;
                rightHorizontalAnchor = 0.5f;
            } else {
                destLatLng = getDestinationLatLng();

                MyLatLng latLng = withSource ? sourceLatLng : destLatLng;
                // The anchor follows the points' relative longitude: with pickup at longitude 24.1
                // and dropoff at 24.0, the pickup gets 0.9 and the dropoff 0.1. Equal longitudes
                // give the pickup 0.1 and the dropoff 0.9.
                if (withSource ? sourceLatLng.getLongitude() > destLatLng.getLongitude() : !(sourceLatLng.getLongitude() > destLatLng.getLongitude()))
                    rightHorizontalAnchor = 0.9f;
                else
                    rightHorizontalAnchor = 0.1f;
                // Reuses destLatLng as the position of whichever marker is being placed.
                destLatLng = latLng;
            }

            // The same fraction sets both the anchor and the padding weight inside the bitmap,
            // keeping the drawn pin on the anchor point; the waypoint becomes the marker tag.
            addMarker(new MyMap.MyMarkerOptions().icon(MyMap.MyBitmapDescriptorFactory.fromBitmap(getBitmap(withSource, point, rightHorizontalAnchor)))
                    .visible(true)
                    .anchor(rightHorizontalAnchor, 1.0f)
                    .position(destLatLng), point);
        }
    }

    private void setMarkers() {
        // clear() wipes everything on the map, including polled cars and the drawn route, before
        // both markers are re-added and the camera is fitted.
        myMap.clear();
        setMarker(true);
        setMarker(false);
        zoom();
    }

    /**
     * Applies new order options: starts or stops car polling, updates the button text, re-reads
     * pickup and dropoff, redraws markers and requests a fresh route.
     */
    private void setOrderOption(GsonAdvanced advanced) {
        this.mAdvanced = advanced;

        Logger.trace("setOrderOption");
        // No time means an immediate order, which needs live car polling; a pre-order time stops
        // it.
        if (mAdvanced.getTime() == null) {
            startPollingCar();
        } else {
            stopPollingCar();
        }

        fillOrderButton(mAdvanced);

        ActivityMain activity = (ActivityMain) getActivity();
        if (isPickupParent()) {
            mSource = activity.getViewProvider(PickupPointViewModel.class).getPickupPointMutableLiveData().getValue();
            mDest = activity.getViewProvider(PickupPointViewModel.class).getDropoffPointMutableLiveData().getValue();
        } else {
            mSource = activity.getViewProvider(PreorderPickupPointViewModel.class).getPickupPointMutableLiveData().getValue();
            mDest = activity.getViewProvider(PreorderPickupPointViewModel.class).getDropoffPointMutableLiveData().getValue();
        }

        // Without a pickup point it returns before touching markers or the route, leaving what was
        // drawn before.
        if (mSource == null) {
            CrashHelper.getInstance().log("source is null");
            return;
        }

        setMarkers();

        GsonWayPoint source = new GsonWayPoint(WayPointType.R_START, mSource.getAddress());
        mWayPoints = new ArrayList<GsonWayPoint>();
        mWayPoints.add(source);


        if (mDest != null) {
            GsonWayPoint end = new GsonWayPoint(WayPointType.R_END, mDest.getAddress());
            mWayPoints.add(end);
        }

        // The adapter is dropped and the button disabled until the new route reply rebuilds the
        // car list.
        mCarAdapter = null;
        ViewHelper.setButtonAvailability(mBtnConfirm, false);
        getRoute(true);

    }

    /**
     * Formats the pre-order time with the device locale: medium date style and short time style.
     */
    private String getPreOrderTime(GsonAdvanced gsonAdvanced) {
        DateFormat dateFormat = DateFormat.getDateTimeInstance(
                DateFormat.MEDIUM, DateFormat.SHORT);

        return dateFormat.format(gsonAdvanced.getTime().getTimeInMillis());
    }

    private MyLatLng getDestinationLatLng() {
        return mDest.getAddress().getLocation().getLatLng();
    }

    private MyLatLng getSourceLatLng() {
        return mSource.getAddress().getLocation().getLatLng();
    }

    /**
     * Camera fit: with only a pickup it centers there at zoom level 12. With a dropoff it fits
     * both points in the view width and the height above the confirm panel. Padding is a fifth of
     * the wider marker bitmap, e.g. widths 300 and 250 give 60. Needs a measured view, since
     * requireView throws without one.
     */
    private void zoom() {
        MyMap.MyCameraUpdate cameraUpdate;
        if (mDest == null) {
            cameraUpdate = MyMap.MyCameraUpdateFactory.newCameraPosition(MyMap.MyCameraPosition.fromLatLngZoom(getSourceLatLng(), 12));
        } else {
            int width = requireView().getMeasuredWidth();
            int height = requireView().findViewById(R.id.llConfirm).getTop();
            int padding = Math.round(Math.max(getBitmap(true, mSource, 0.0f).getWidth(), getBitmap(false, mDest, 0.0f).getWidth())) / 5;
            cameraUpdate = MyMap.MyCameraUpdateFactory.newLatLngBounds(new MyMap.MyLatLngBounds.Builder().include(getSourceLatLng()).include(getDestinationLatLng()).build(), width, height, padding);
        }
        myMap.moveCamera(cameraUpdate);
    }

    /**
     * Hiding and reshowing an open info window makes it render again; it returns null.
     */
    @Override
    public View getInfoContents(MyMap.MyMarker marker) {
        if (marker != null && marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
            marker.showInfoWindow();
        }
        return null;
    }

    /**
     * Builds the info window from the pin card layout with the avatar hidden and the address of
     * the marker's tag, which must be a GsonWayPoint.
     */
    @Override
    public View getInfoWindow(MyMap.MyMarker marker) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.view_card_pin, null);
        View img = v.findViewById(R.id.ivAvatar);
        img.setVisibility(View.GONE);
        ((TextView) v.findViewById(R.id.tvAddressWithArrow)).setText(ActivityMain.getAddressText((GsonWayPoint) marker.getTag()));
        return v;
    }

    /**
     * Opens the date picker at the calendar's current date; dates before now are blocked and the
     * latest date is a fixed offset past now.
     */
    private void datePicker() {
        int nowYear = calendar.get(Calendar.YEAR);
        int nowMonth = calendar.get(Calendar.MONTH);
        int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(requireActivity(), mDate, nowYear, nowMonth, nowDay);

        dialog.getDatePicker().setMinDate(new Date().getTime());
        dialog.getDatePicker().setMaxDate(new Date().getTime() + 31449600000L);

        dialog.show();

        // Dialog buttons exist only after show(), so they are colored after it.
        dialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(Color.RED);
    }

    /**
     * Opens a 24-hour time picker at the calendar's hour and minute; these are the current time
     * when today was picked.
     */
    private void timePicker() {
        int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
        int beginMinute = calendar.get(Calendar.MINUTE);
        TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                Logger.trace("onTimeSet");
                // Only hour and minute change, so the date from the date picker stays.
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                GsonTime gsonTime = new GsonTime(calendar.getTimeInMillis());

                GsonAdvanced advanced;
                if (isPickupParent()) {
                    advanced = activityMain.getViewProvider(PickupPointViewModel.class).getOrderOption().getValue();
                } else {
                    advanced = activityMain.getViewProvider(PreorderPickupPointViewModel.class).getOrderOption().getValue();
                }
                // The time is set on the parent's option object in place without posting it, so
                // the screen updates through the direct setOrderOption call that follows.
                advanced.setGsonTime(gsonTime);
                FragmentOrder.this.setOrderOption(advanced);
            }
        };

        ExtendedTimePickerDialog timePickerDialog = new ExtendedTimePickerDialog(requireActivity(), onTimeSetListener, nowHour, beginMinute, true);

        timePickerDialog.show();

        timePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
        timePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(Color.RED);
    }

    /**
     * Rotates the arrow 180 degrees, sets the tag to false and hides the car list.
     */
    private void close() {
        ivOpen.animate().rotationXBy(180).start();
        ivOpen.setTag(false);
        tvOpen.setText(R.string.label_tap_to_open);
        rvCars.setVisibility(View.GONE);
    }

    /**
     * Rotates the arrow 180 degrees, sets the tag to true and shows the car list.
     */
    private void open() {
        ivOpen.animate().rotationXBy(180).start();
        ivOpen.setTag(true);
        tvOpen.setText(R.string.label_tap_to_close);
        rvCars.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a plain order label for an immediate order, or a confirm label with the formatted
     * pre-order time.
     */
    private void fillOrderButton(GsonAdvanced advanced) {
        if (advanced.getTime() == null) {
            mBtnConfirm.setText(R.string.label_order);
        } else {
            mBtnConfirm.setText(getString(R.string.label_confirm_future, getPreOrderTime(advanced)));
        }
    }

    /**
     * Takes action names that match ActionType constant names; names without a case are ignored.
     */
    private void handleAction(String action, GsonAdvanced advanced) {
        switch (action) {
            case "REGISTER_CARD":
                activityMain.mNavController.navigate(R.id.nav_fragment_payment);
                activityMain.showRegisterCard();
                break;
            case "NOTHING":
                break;
            case "SHOW_PREORDERS":
                // The pre-order time is cleared so the next order from these options is immediate.
                advanced.setGsonTime((Long) null);
                activityMain.mNavController.navigate(R.id.action_to_pickup);
                activityMain.showPreOrders();
                stopDiscovery();
                break;
            case "START_POLLING":
                startPolling();
                break;
        }
    }

    /**
     * Bluetooth discovery stops when the fragment is destroyed, not when the view goes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopDiscovery();
    }

    /**
     * Discovery is set up again on each resume when Bluetooth is usable.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mBTStatus) {
            setupDiscovery();
        }
    }

    /**
     * Handles every marker click and returns true for each. A car marker shows a debug toast with
     * the car id. A waypoint marker opens the pickup screen for editing that point with its
     * address; isFrom is true when the clicked point is not the pickup.
     */
    @Override
    public boolean onMarkerClick(MyMap.MyMarker marker) {
        if (marker.getTag() instanceof GsonCar) {
            mBaseActivity.debugToast(String.valueOf(((GsonCar) marker.getTag()).getId()));
        } else if (marker.getTag() instanceof GsonWayPoint) {
            GsonWayPoint point = (GsonWayPoint) marker.getTag();
            if (point != null) {
                boolean isFrom = !point.equals(mSource);
                String id = getParentId();
                ((ActivityMain) requireActivity()).goToPickup(isFrom, id, point.getAddress().getFormattedAddress().getAddress());
            }
        }
        return true;
    }

    /**
     * Renders the marker card to a bitmap. Only the pickup card shows the avatar, and only when
     * the avatar file exists. The weight sets the padding beside the pin, and the layout is
     * measured at its natural size before the drawing cache is captured. zoom also uses these
     * bitmaps to get marker widths.
     */
    private Bitmap getBitmap(boolean withSource, GsonWayPoint wayPoint, float rightWeight) {
        LinearLayout marker = (LinearLayout) getLayoutInflater().inflate(R.layout.view_card_marker, null, false);
        TextView tv = marker.findViewById(R.id.tvAddressWithArrow);
        ImageView ivAvatar = marker.findViewById(R.id.ivAvatar);
        if (withSource) {
            if (App.getAvatarFile().exists()) {
                Bitmap myBitmap = App.getAvatarBitmap();
                ivAvatar.setImageBitmap(myBitmap);
            }
        } else {
            ivAvatar.setVisibility(View.GONE);
        }

        View viewPercentPadding = marker.findViewById(R.id.viewPercentPadding);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPercentPadding.getLayoutParams();
        layoutParams.weight = rightWeight;
        viewPercentPadding.setLayoutParams(layoutParams);

        ImageView ivMarker = marker.findViewById(R.id.ivMarker);
        ivMarker.setImageDrawable(ContextCompat.getDrawable(requireActivity(), withSource ? R.drawable.ic_marker_circle : R.drawable.ic_marker_rectangle));
        tv.setText(ActivityMain.getAddressText(wayPoint));
        marker.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        marker.layout(0, 0, marker.getMeasuredWidth(), marker.getMeasuredHeight());
        marker.setDrawingCacheEnabled(true);
        marker.buildDrawingCache();
        return marker.getDrawingCache();
    }

}
