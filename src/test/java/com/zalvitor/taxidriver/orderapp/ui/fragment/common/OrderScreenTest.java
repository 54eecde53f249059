/*
 * Drives the order screen inside ActivityMain through AppRunner. showOrder starts the activity,
 * sets pickup and an optional dropoff on a view model, and waits until the car list has four rows.
 * Tests then click rows and buttons, wait with idleUntil for asynchronous results, and check the
 * selected car, MyMap markers, navigation destinations, dialogs and toasts. Tests that must get
 * past payment first store a card row directly in the cards table. Failure cases use reflection to
 * point GsonAppSettings.serverUrl at a local socket that never answers or at an HttpServer that
 * answers 500.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.common;

import static com.zalvitor.taxidriver.orderapp.AppRunner.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.AppRunner;
import com.zalvitor.taxidriver.orderapp.R;
import com.zalvitor.taxidriver.orderapp.enums.WayPointType;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonAdvanced;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonAppSettings;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonCar;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonWayPoint;
import com.zalvitor.taxidriver.orderapp.model.db.AppDatabase;
import com.zalvitor.taxidriver.orderapp.model.viewmodel.PickupPointViewModel;
import com.zalvitor.taxidriver.orderapp.model.viewmodel.PreorderPickupPointViewModel;
import com.zalvitor.taxidriver.orderapp.model.viewmodel.order.OrderViewModel;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.orderapp.ui.adapter.CarAdapter;
import com.zalvitor.taxidriver.orderapp.util.MyMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The order screen (FragmentOrder) inside ActivityMain, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderScreenTest {

    private static final String PICKUP = "52.5200,13.4050,Alexanderplatz 1";
    /**
     * The text after the second comma is the address that the marker and navigation checks read
     * back, here BER Airport.
     */
    private static final String AIRPORT = "52.3667,13.5033,BER Airport";

    private ActivityMain activity;
    private FragmentMapBaseWithCars fragment;
    private RecyclerView rvCars;

    @Before
    public void setUp() {
        // Drops the database singleton so each test gets a new AppDatabase instance.
        AppDatabase.destroyInstance();
    }

    private void showOrder(String dropoff) {
        activity = AppRunner.startMain();
        show(PickupPointViewModel.class, dropoff);
    }

    /**
     * A null dropoff sets no end point; the list must show four rows within 10 s, and assertTrue
     * turns a timeout into a failure.
     */
    private void show(Class<? extends PickupPointViewModel> model, String dropoff) {
        AppRunner.setPoints(activity, model, AppRunner.point(WayPointType.R_START, PICKUP),
                dropoff == null ? null : AppRunner.point(WayPointType.R_END, dropoff));
        fragment = (FragmentMapBaseWithCars) AppRunner.currentFragment(activity);
        rvCars = fragment.requireView().findViewById(R.id.rvCars);
        assertTrue(idleUntil(() -> rvCars.getAdapter() != null && rvCars.getChildCount() == 4, 10000));
    }

    private CarAdapter adapter() {
        return (CarAdapter) rvCars.getAdapter();
    }

    private View row(int position) {
        return rvCars.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private GsonAdvanced advanced(Class<? extends PickupPointViewModel> model) {
        // The order options live in the given view model, so plain and preorder screens are
        // checked separately.
        return activity.getViewProvider(model).getOrderOption().getValue();
    }

    private View view(int id) {
        return fragment.requireView().findViewById(id);
    }

    /**
     * Compares by destination id on the activity's NavController.
     */
    private boolean at(int destinationId) {
        return activity.mNavController.getCurrentDestination().getId() == destinationId;
    }

    /**
     * Filters markers by the type of their tag: GsonWayPoint for route points and GsonCar for
     * cars.
     */
    private List<MyMap.MyMarker> markers(Class<?> tagClass) {
        List<MyMap.MyMarker> markers = new ArrayList<>();
        for (MyMap.MyMarker marker : fragment.myMap.getMarkers()) {
            if (tagClass.isInstance(marker.getTag())) {
                markers.add(marker);
            }
        }
        return markers;
    }

    /**
     * The expiry decides the outcome in these tests: 12/99 lets orders go through, while 01/20
     * leads to a CARD_EXPIRED action.
     */
    private void addCard(String expDate) {
        AppDatabase.getAppDatabase(App.getInstance()).getOpenHelper().getWritableDatabase().execSQL(
                "INSERT INTO cards (token, mask, exp, type) VALUES (?, ?, ?, ?)",
                new Object[]{"tok-1", "**** 4242", expDate, "VISA"});
    }

    private static void setServerPort(int port) throws Exception {
        Field serverUrl = GsonAppSettings.class.getDeclaredField("serverUrl");
        serverUrl.setAccessible(true);
        serverUrl.set(App.getAppSettings(), "http://127.0.0.1:" + port + "/");
    }

    private void confirm() {
        // Confirm stays disabled while data is loading, so the test waits up to 5 s before
        // clicking.
        assertTrue(idleUntil(() -> view(R.id.btnConfirm).isEnabled(), 5000));
        view(R.id.btnConfirm).performClick();
    }

    @Test
    public void listsCarOptionsWithArrivalPricesAndPassengers() {
        showOrder(AIRPORT);
        // The two waypoint markers are pickup and dropoff.
        assertEquals(2, markers(GsonWayPoint.class).size());
        assertTrue(text(row(0), R.id.tvCarDetail).startsWith("Arrives in: ~"));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.couponPriceContainer).getVisibility());
        assertTrue(text(row(0), R.id.tvPriceDiscount).endsWith(" EUR"));
        // With a discount, row 0 shows the full price and a different discounted price.
        assertFalse(text(row(0), R.id.tvPriceFull).equals(text(row(0), R.id.tvPriceDiscount)));
        assertEquals("4", text(row(0), R.id.tvPassengerNum));
        // Row 3 hides its passenger count.
        assertEquals(View.GONE, row(3).findViewById(R.id.passengerNumContainer).getVisibility());

        // tvOpen collapses the list and switches its label to tap-to-open, and ivOpen expands the
        // list again.
        view(R.id.tvOpen).performClick();
        assertEquals(View.GONE, rvCars.getVisibility());
        assertEquals(activity.getString(R.string.label_tap_to_open), text(fragment.requireView(), R.id.tvOpen));
        view(R.id.ivOpen).performClick();
        assertEquals(View.VISIBLE, rvCars.getVisibility());
    }

    @Test
    public void unavailableOptionIsGreyAndCannotBeChosen() {
        showOrder(null);
        int grey = ContextCompat.getColor(activity, R.color.colorLightGray);
        // Row 2 is unavailable and drawn in grey, and the initial selection is row 0.
        assertEquals(grey, ((TextView) row(2).findViewById(R.id.tvCarType)).getCurrentTextColor());
        assertEquals(0, adapter().getSelectedPosition());

        // A tap on the unavailable row leaves the selection unchanged, while a tap on row 1 moves
        // it and sets the car type on the view model.
        row(2).performClick();
        assertEquals(0, adapter().getSelectedPosition());
        row(1).performClick();
        idleUntil(() -> false, 200);
        assertEquals(1, adapter().getSelectedPosition());
        assertEquals("comfort", advanced(PickupPointViewModel.class).getCarType().getId());
        // Only the selected row gets the grey background; the others have none.
        assertEquals(grey, ((ColorDrawable) row(1).getBackground()).getColor());
        assertNull(row(0).getBackground());
    }

    @Test
    public void infoButtonShowsPriceBreakdownUntilClosed() {
        showOrder(AIRPORT);
        // The popup total equals the row's discounted price, and an airport dropoff adds a 2.50
        // EUR airport fee.
        row(0).findViewById(R.id.ivInfoButtonDiscount).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        assertEquals(text(row(0), R.id.tvPriceDiscount), text(content, R.id.tvTotalValue));
        assertEquals("2.50 EUR", text(content, R.id.tvAirportFeeValue));
        content.findViewById(R.id.closeButton).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void preorderTimeChangesButtonAndRouteDetails() {
        showOrder(null);
        // ivTime opens two dialogs in turn, a date picker first as the last test shows, and each
        // one is accepted with its positive button.
        view(R.id.ivTime).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> false, 50);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Once a time is set, the button text starts with "Confirm for ", and after the list
        // reloads it ends with row 0's arrival text.
        assertTrue(idleUntil(() -> text(fragment.requireView(), R.id.btnConfirm).startsWith("Confirm for "), 5000));
        assertNotNull(advanced(PickupPointViewModel.class).getTime());
        assertTrue(idleUntil(() -> rvCars.getChildCount() == 4
                && text(fragment.requireView(), R.id.btnConfirm).endsWith(text(row(0), R.id.tvCarDetail)), 5000));
    }

    @Test
    public void orderWithoutCardAsksToRegisterOne() {
        showOrder(null);
        // Without a stored card, confirming leads to the payment screen with the register-card
        // dialog.
        confirm();
        assertTrue(idleUntil(() -> at(R.id.nav_fragment_payment), 5000));
        assertEquals(activity.getString(R.string.message_register_card),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void orderWithCardStartsTracking() {
        showOrder(null);
        addCard("12/99");
        confirm();
        OrderViewModel orderViewModel = activity.getViewProvider(OrderViewModel.class);
        // A valid card starts order polling, and the confirm button is enabled again.
        assertTrue(idleUntil(() -> orderViewModel.isPollingInProgress() && view(R.id.btnConfirm).isEnabled(), 5000));
        assertEquals("NOTHING", orderViewModel.getServerServiceEventLiveData().getValue());
    }

    @Test
    public void unknownActionIsReported() {
        showOrder(null);
        // The expired card produces a CARD_EXPIRED action, which the screen reports in a toast as
        // unhandled.
        addCard("01/20");
        confirm();
        assertTrue(idleUntil(() -> "Unhandled ACTION: CARD_EXPIRED".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void orderTimeoutShowsTimeoutText() throws Exception {
        showOrder(null);
        addCard("12/99");
        // The socket accepts connections but never replies, so the order request can only time
        // out; try-with-resources closes it afterwards.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            setServerPort(silent.getLocalPort());
            confirm();
            assertTrue(idleUntil(() -> ShadowToast.showedToast(activity.getString(R.string.error_timeout)), 20000));
        }
    }

    @Test
    public void failedOrderCanBeSentAgain() throws Exception {
        showOrder(null);
        addCard("12/99");
        // A synchronized list is used because the handler runs on server threads while the test
        // thread reads the list.
        List<String> paths = Collections.synchronizedList(new ArrayList<>());
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            paths.add(exchange.getRequestURI().getPath());
            // A length of -1 sends a 500 response with no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        try {
            setServerPort(failing.getAddress().getPort());
            confirm();
            // After the failed /order, confirm is enabled again and car polling resumes, which
            // shows as a /pollCars request after /order.
            assertTrue(idleUntil(() -> paths.contains("/order") && view(R.id.btnConfirm).isEnabled()
                    && paths.lastIndexOf("/pollCars") > paths.indexOf("/order"), 5000));
        } finally {
            failing.stop(0);
        }
    }

    @Test
    public void preorderOrderShowsPreorders() {
        showOrder(null);
        addCard("12/99");
        // A time one hour ahead turns the order into a preorder; afterwards the time is cleared
        // and the saved-preorders message is shown.
        advanced(PickupPointViewModel.class).setGsonTime(System.currentTimeMillis() + 3600000L);
        confirm();
        assertTrue(idleUntil(() -> at(R.id.nav_fragment_pickup), 5000));
        assertNull(advanced(PickupPointViewModel.class).getTime());
        assertEquals(activity.getString(R.string.message_preorders_saved),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void orderFromPreorderScreensGoesToRides() {
        activity = AppRunner.startMain();
        addCard("12/99");
        // Opens the order screen from the preorder path, so show must use
        // PreorderPickupPointViewModel, and confirming ends on the rides screen.
        activity.goToFromParent(R.id.nav_fragment_order, null, "preorder");
        idleUntil(() -> false, 200);
        show(PreorderPickupPointViewModel.class, null);
        confirm();
        assertTrue(idleUntil(() -> at(R.id.nav_fragment_rides), 5000));
    }

    @Test
    public void carDetailsAreAskedForBeforeOrdering() {
        showOrder(null);
        // Row 3 requires car details, so confirming opens CarDetailsDialog instead of ordering.
        row(3).performClick();
        confirm();
        idleUntil(() -> false, 200);
        DialogFragment dialogFragment = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("CarDetailsDialog");
        AlertDialog dialog = (AlertDialog) dialogFragment.getDialog();
        // With empty fields, OK sets an error on the model field and keeps the dialog open.
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertNotNull(((TextView) dialog.findViewById(R.id.etCarModel)).getError());
        assertTrue(dialog.isShowing());

        ((TextView) dialog.findViewById(R.id.etCarModel)).setText("Golf");
        ((TextView) dialog.findViewById(R.id.etCarColor)).setText("Blue");
        ((TextView) dialog.findViewById(R.id.etLicensePlate)).setText("B-XY 123");
        // Once all three fields are filled, OK closes the dialog and the order goes on to payment,
        // since no card is stored.
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(idleUntil(() -> at(R.id.nav_fragment_payment), 5000));
        String sent = new Gson().toJson(advanced(PickupPointViewModel.class));
        // The values entered must appear in the serialized order options under car_model and
        // licence_plate.
        assertTrue(sent, sent.contains("\"car_model\":\"Golf\"") && sent.contains("\"licence_plate\":\"B-XY 123\""));
    }

    @Test
    public void recreatedScreenTogglesListAndAsksPreorderTimeAndDropsCarDetails() {
        AppRunner.startServer();
        // The activity is built directly so the controller can be kept for recreate.
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        activity = controller.get();
        show(PickupPointViewModel.class, null);
        row(3).performClick();
        confirm();
        idleUntil(() -> false, 200);
        // After recreation the car-details dialog is gone, while the new fragment still toggles
        // the list and opens the date picker.
        activity = controller.recreate().get();
        idleUntil(() -> false, 200);
        // Views are looked up again because the old fragment's views belong to the destroyed
        // activity.
        fragment = (FragmentMapBaseWithCars) AppRunner.currentFragment(activity);
        assertNull(fragment.getChildFragmentManager().findFragmentByTag("CarDetailsDialog"));
        view(R.id.ivOpen).performClick();
        assertEquals(View.GONE, view(R.id.rvCars).getVisibility());
        view(R.id.ivTime).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
    }

    @Test
    public void carsNearPickupAreDrawn() {
        showOrder(null);
        // At least three car markers must appear within 5 s.
        assertTrue(idleUntil(() -> markers(GsonCar.class).size() >= 3, 5000));
    }

    @Test
    public void markerShowsAddressAndTapOpensPickup() {
        showOrder(AIRPORT);
        // The second waypoint marker is the dropoff; its info window shows the address, and
        // clicking it opens pickup with that address as an argument.
        MyMap.MyMarker dropoff = markers(GsonWayPoint.class).get(1);
        dropoff.showInfoWindow();
        assertEquals("BER Airport", text(dropoff.getInfoWindow(), R.id.tvAddressWithArrow));
        fragment.myMap.clickMarker(dropoff);
        assertTrue(at(R.id.nav_fragment_pickup));
        assertEquals("BER Airport", activity.mNavController.getCurrentBackStackEntry().getArguments().getString("address"));
    }

    @Test
    public void dotsAndProfileButtonsOpenTheirScreens() {
        showOrder(null);
        CardView profile = (CardView) view(R.id.profileCardViewBtn);
        assertEquals(View.VISIBLE, profile.getVisibility());
        assertEquals(0xFF4CAF50, profile.getCardBackgroundColor().getDefaultColor());
        profile.performClick();
        assertTrue(at(R.id.nav_fragment_edit_profile));
        // After popping back, the fragment is looked up again because the earlier reference's view
        // was destroyed.
        activity.mNavController.popBackStack();
        idleUntil(() -> false, 200);
        fragment = (FragmentMapBaseWithCars) AppRunner.currentFragment(activity);
        view(R.id.ivDot).performClick();
        assertTrue(at(R.id.nav_fragment_order_options));
    }

    @Test
    public void bluetoothPermissionsThenEnablingAreAskedFor() {
        activity = AppRunner.startMain();
        idleUntil(() -> false, 200);
        // On the first start without Bluetooth permissions, scan and connect are requested
        // together.
        assertArrayEquals(new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        // With both permissions granted but the adapter off, a second start asks the user to
        // enable Bluetooth.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        activity = AppRunner.startMain();
        idleUntil(() -> false, 200);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void foundBeaconRegionGoesWithOrder() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        showOrder(null);
        // With permissions granted and the adapter on, showing the order screen starts discovery.
        assertTrue(adapter.isDiscovering());
        Intent found = new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice("00:11:22:33:44:56"));
        // A found device is broadcast to the activity, and its region must then appear in the
        // order options as a visible beacon region.
        activity.sendBroadcast(found);
        idleUntil(() -> false, 200);
        assertArrayEquals(new String[]{"Central Station"},
                advanced(PickupPointViewModel.class).getVisibleBeaconRegions());
    }
}
