/*
 * Runs the app end to end under Robolectric with native graphics. The launcher intent opens the
 * splash screen, which waits on the location permission. The test then grants the permission,
 * replays the permission answer, and builds ActivityMain from the intent that the splash started.
 * The pickup and optional drop-off come from system properties, and after each stage show prints
 * the visible texts and writes a PNG of the window under target/screens.
 */
package com.zalvitor.taxidriver.orderapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvitor.taxidriver.orderapp.enums.WayPointType;
import com.zalvitor.taxidriver.orderapp.model.viewmodel.PickupPointViewModel;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.orderapp.ui.activity.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command: opens the app from its launcher, answers the location prompt with Allow, sets
 * the points given as -Dpickup / -Ddropoff ("lat,lng,address") and prints and saves each screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws IOException {
        AppRunner.startServer();
        App app = (App) RuntimeEnvironment.getApplication();
        // The launcher intent from the manifest, so the same activity a user would tap on is
        // opened.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        // An always-false condition just idles the looper for 500 ms so the permission screen
        // settles.
        AppRunner.idleUntil(() -> false, 500);
        show(splash, "1-permission");

        // Granting on the shadow application makes later permission checks pass.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Relies on the splash having requested the permission; with no request this is null and
        // the next line throws.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Robolectric does not start activities on its own, so the intent that the splash started
        // is built here.
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();

        // An empty drop-off leaves it null, so only the pickup is set; the pickup defaults to
        // 52.5200,13.4050,Alexanderplatz 1.
        String dropoff = System.getProperty("dropoff", "");
        AppRunner.setPoints(main, PickupPointViewModel.class,
                AppRunner.point(WayPointType.R_START, System.getProperty("pickup", "52.5200,13.4050,Alexanderplatz 1")),
                dropoff.isEmpty() ? null : AppRunner.point(WayPointType.R_END, dropoff));
        // Three seconds of idling leave time for polling and server replies before the order
        // screen is captured.
        AppRunner.idleUntil(() -> false, 3000);
        show(main, "2-order");
    }

    private static void show(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + ": " + activity.getTitle());
        printTexts(root);
        // createBitmap throws for a zero width or height, so the window must already be laid out,
        // which setup() does.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and mkdirs creates target/screens when it
        // is missing.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A hidden or gone view skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons extend TextView, so their labels print as well; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
