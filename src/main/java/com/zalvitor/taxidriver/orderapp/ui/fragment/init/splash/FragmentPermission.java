/*
 * Asks for fine location access as soon as the view is built and keeps asking until it is granted.
 * The answer comes back through onRequestPermissionsResult into checkPermission. If access is
 * granted, the hosting activity is cast to SplashScreenActivity and goBackToSplash is called, so
 * this fragment must be hosted by that activity. If access is denied, an alert's OK button either
 * asks again or opens this app's system settings page. Returning from that page asks again, which
 * closes the loop.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.init.splash;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.zalvitor.taxidriver.orderapp.ResourceIds;
import com.zalvitor.taxidriver.orderapp.ui.activity.SplashScreenActivity;
import com.zalvitor.taxidriver.orderapp.ui.fragment.common.FragmentBase;

/**
 * FragmentPermission.java
 * <p/>
 * Fragment for checking Location permissions.
 */
public class FragmentPermission extends FragmentBase {

    /**
     * Request codes that tell the permission callback and the activity-result callback apart.
     */
    private static final int RC_PERMISSION_LOCATION = 1;
    private static final int RC_ACTIVITY_SETTING = 2;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The request goes out each time the view is created, so a recreated view asks again.
        askPermissions();
        return inflater.inflate(ResourceIds.layout.fragment_permission, null);
    }

    private void askPermissions() {

        String[] permissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION
        };
        requestPermissions(permissions, RC_PERMISSION_LOCATION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Results for any other request code are ignored.
        if (requestCode == RC_PERMISSION_LOCATION) {
            checkPermission();
        }
    }

    private void checkPermission() {
        // The permission state is read directly rather than from grantResults.
        if (ContextCompat.checkSelfPermission(requireActivity(),
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {

            // A false rationale answer after a denial is read as "don't ask again", where a new
            // request would fail silently, so the dialog sends the user to settings instead. It is
            // computed before the dialog so the click acts on the state at the moment of denial.
            final boolean neverAsk = !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION);

            // This alert's only button decides the next step.
            mBaseActivity.showAlertDialog(0, ResourceIds.string.rational_location, getString(android.R.string.ok),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            if (neverAsk) {
                                startSettings();

                            } else {
                                askPermissions();
                            }
                        }
                    });
        } else {

            ((SplashScreenActivity) requireActivity()).goBackToSplash();
        }

    }

    private void startSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a "package:" URI for this app's details screen in system settings.
        Uri uri = Uri.fromParts("package", "com.zalvitor.taxidriver.orderapp", null);
        intent.setData(uri);
        // Started for a result so that onActivityResult runs when the user comes back.
        startActivityForResult(intent, RC_ACTIVITY_SETTING);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is not checked; the permission is simply requested again and goes back
        // through checkPermission.
        if (requestCode == RC_ACTIVITY_SETTING) {
            askPermissions();
        }
    }
}
