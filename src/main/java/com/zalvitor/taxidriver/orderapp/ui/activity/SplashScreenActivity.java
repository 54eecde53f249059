/*
 * Launcher activity that opens ActivityMain straight away when fine location is granted, and
 * otherwise shows FragmentPermission in splash_container.
 */
package com.zalvitor.taxidriver.orderapp.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.zalvitor.taxidriver.orderapp.R;
import com.zalvitor.taxidriver.orderapp.ui.fragment.init.splash.FragmentPermission;

/**
 * The launcher: asks for the location permission while it is missing, then opens ActivityMain.
 */
public class SplashScreenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Only on a first creation: after recreation the fragment manager restores
        // FragmentPermission itself, and replacing it again would discard its state.
        if (savedInstanceState == null) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                goBackToSplash();
            } else {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.splash_container, new FragmentPermission())
                        .commit();
            }
        }
    }

    public void goBackToSplash() {
        // finish removes the splash from the back stack, so Back from ActivityMain leaves the app
        // rather than returning here.
        startActivity(new Intent(this, ActivityMain.class));
        finish();
    }
}
