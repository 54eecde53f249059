/*
 * Hosts the app's screens. onCreate wires the navigation controller, seeds OrderViewModel from the
 * two pickup view models and starts watching connectivity, whose state lands in NetworkViewModel
 * for any screen to observe. Fragments reach back into this activity to navigate, to fetch
 * activity-scoped view models through getViewProvider, and to open dialogs; goToFromParent and
 * goToPickup store the parent id that every map screen reads back. The network callback registered
 * in onCreate is the one unregistered in onDestroy, so mNetworkCallback must be assigned before
 * registration and kept for the activity's whole life.
 */
package com.zalvitor.taxidriver.orderapp.ui.activity;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvitor.taxidriver.orderapp.R;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonBodyItem;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonDescription;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonWayPoint;
import com.zalvitor.taxidriver.orderapp.model.viewmodel.NetworkViewModel;
import com.zalvitor.taxidriver.orderapp.model.viewmodel.PickupPointViewModel;
import com.zalvitor.taxidriver.orderapp.model.viewmodel.PreorderPickupPointViewModel;
import com.zalvitor.taxidriver.orderapp.model.viewmodel.order.OrderViewModel;
import com.zalvitor.taxidriver.orderapp.ui.adapter.DescriptionAdapter;
import com.zalvitor.taxidriver.orderapp.ui.fragment.common.FragmentMapBaseWithCars;
import com.zalvitor.taxidriver.orderapp.ui.view.dialog.AlertDialogComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the navigation graph, whose start is the order screen.
 */
public class ActivityMain extends BaseActivity {

    /**
     * Public so fragments can navigate directly; it is null until onCreate has found the nav host.
     */
    public NavController mNavController;

    /**
     * Kept so onDestroy can unregister the very callback that watchNetwork registered.
     */
    private ConnectivityManager.NetworkCallback mNetworkCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The cast and getNavController rely on the layout declaring nav_host_fragment_main as a
        // NavHostFragment, and setContentView must run first or the lookup finds nothing.
        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_main);
        mNavController = navHostFragment.getNavController();
        // Each destination's label from the graph becomes the activity title, so the title follows
        // navigation.
        mNavController.addOnDestinationChangedListener((controller, destination, arguments) -> setTitle(destination.getLabel()));
        // Reads both pickup models' current order options once, at creation; this call does not
        // follow later changes to them.
        getViewProvider(OrderViewModel.class).setOrderOptions(
                getViewProvider(PickupPointViewModel.class).getOrderOption().getValue(),
                getViewProvider(PreorderPickupPointViewModel.class).getOrderOption().getValue());
        watchNetwork();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the superclass teardown, since a registered default-network callback
        // keeps being called until it is unregistered.
        getSystemService(ConnectivityManager.class).unregisterNetworkCallback(mNetworkCallback);
        super.onDestroy();
    }

    private void watchNetwork() {
        ConnectivityManager connectivityManager = getSystemService(ConnectivityManager.class);
        MutableLiveData<Boolean> connected = getViewProvider(NetworkViewModel.class).getNetworkAvailability();
        // The first value is set synchronously from the active network so observers see a state
        // before any callback arrives; no active network counts as disconnected.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        connected.setValue(networkInfo != null && networkInfo.isConnected());
        // ConnectivityManager invokes these callbacks off the main thread, hence postValue rather
        // than setValue.
        mNetworkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                connected.postValue(true);
            }

            @Override
            public void onLost(Network network) {
                connected.postValue(false);
            }
        };
        connectivityManager.registerDefaultNetworkCallback(mNetworkCallback);
    }

    /**
     * A new provider on each call still returns the same instance per class, because the view
     * models live in this activity's store; fragments using requireActivity() get those same
     * instances.
     */
    public <T extends ViewModel> T getViewProvider(Class<T> modelClass) {
        return new ViewModelProvider(this).get(modelClass);
    }

    public void goToFromParent(int destinationId, Bundle args, String parentId) {
        // A caller's bundle is modified in place. A null parentId lets the destination fall back
        // to the pickup parent, because Bundle.getString with a default also returns the default
        // for a stored null.
        Bundle bundle = args == null ? new Bundle() : args;
        bundle.putString(FragmentMapBaseWithCars.ARG_PARENT_ID, parentId);
        mNavController.navigate(destinationId, bundle);
    }

    public void goToPickup(boolean isFrom, String parentId, String address) {
        Bundle bundle = new Bundle();
        // The pickup screen reads these under the keys isFrom and address; goToFromParent then
        // adds the parent id.
        bundle.putBoolean("isFrom", isFrom);
        bundle.putString("address", address);
        goToFromParent(R.id.nav_fragment_pickup, bundle, parentId);
    }

    public void showRegisterCard() {
        AlertDialogComponent.showGetUnregisteredTaxiCardsPrompt(this, getString(R.string.title_register_card),
                getString(R.string.message_register_card), (dialog, which) -> dialog.dismiss());
    }

    public void showPreOrders() {
        AlertDialogComponent.showMessageDialog(this, getString(R.string.message_preorders_saved));
    }

    public static String getAddressText(GsonWayPoint wayPoint) {
        // Any missing link in the chain of way point, address and formatted address gives an empty
        // string, so callers can set the text without their own null checks.
        if (wayPoint == null || wayPoint.getAddress() == null || wayPoint.getAddress().getFormattedAddress() == null) {
            return "";
        }
        return wayPoint.getAddress().getFormattedAddress().getAddress();
    }

    public void showDescription(GsonDescription description) {
        List<String> paragraphs = new ArrayList<>();
        // description itself must not be null. A null body yields a dialog with only the title;
        // otherwise the item texts are joined with a blank line between each pair.
        if (description.body != null) {
            for (GsonBodyItem item : description.body) {
                paragraphs.add(item.text);
            }
        }
        new AlertDialog.Builder(this)
                .setTitle(description.title)
                .setMessage(TextUtils.join("\n\n", paragraphs))
                .setPositiveButton(R.string.button_ok, null)
                .show();
    }

    public void showHelp(String title, GsonDescription[] topics) {
        // The list is built in code and set as the dialog's view, with one row per topic through
        // DescriptionAdapter; the OK button only closes the dialog.
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new DescriptionAdapter(this, topics));
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setView(recyclerView)
                .setPositiveButton(R.string.button_ok, null)
                .show();
    }
}
