/*
 * Covers the location permission flow of SplashScreenActivity. Each test launches the activity
 * from the package's launch intent, answers its last permission request through
 * onRequestPermissionsResult, and checks what follows: a rationale dialog, another request, the
 * app details settings screen, or a start of ActivityMain. Whether OK on the rationale asks again
 * or opens settings depends on the shadow package manager's shouldShowRequestPermissionRationale
 * flag, which only the denied test sets.
 */
package com.zalvitor.taxidriver.orderapp.ui.activity;

import static com.zalvitor.taxidriver.orderapp.AppRunner.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zalvitor.taxidriver.orderapp.AppRunner;
import com.zalvitor.taxidriver.orderapp.R;
import com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.pickup.FragmentOrder;
import com.zalvitor.taxidriver.orderapp.ui.fragment.init.splash.FragmentPermission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    private static final String LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;

    private SplashScreenActivity splash;

    @Before
    public void setUp() {
        AppRunner.startServer();
    }

    private void launch() {
        // Building from the launch intent gives the activity the same action and categories it
        // gets when started from the launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.zalvitor.taxidriver.orderapp");
        splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
    }

    /**
     * Answers the most recent request with a single result, matching a request for one permission,
     * and returns it so callers can check whether a later request is a new object.
     */
    private ShadowActivity.PermissionsRequest answer(int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        idleUntil(() -> false, 100);
        return request;
    }

    /**
     * Fails unless the latest dialog shows the location rationale text.
     */
    private AlertDialog rationale() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(splash.getString(R.string.rational_location),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    @Test
    public void withoutPermissionAsksForLocation() {
        launch();
        // Without a grant, the splash container holds FragmentPermission and fine location is the
        // first permission requested.
        assertTrue(splash.getSupportFragmentManager().findFragmentById(R.id.splash_container) instanceof FragmentPermission);
        assertEquals(LOCATION, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void deniedShowsRationaleAndOkAsksAgain() {
        // With the rationale flag set, a denial counts as a plain refusal, so OK on the dialog
        // makes a second request.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(LOCATION, true);
        launch();
        ShadowActivity.PermissionsRequest first = answer(PackageManager.PERMISSION_DENIED);
        rationale().getButton(Dialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> false, 100);
        assertNotSame(first, shadowOf(splash).getLastRequestedPermission());
    }

    @Test
    public void neverAskAgainOpensSettingsAndAsksOnReturn() {
        // The rationale flag is left unset here, so the denial is treated as never ask again.
        launch();
        ShadowActivity.PermissionsRequest first = answer(PackageManager.PERMISSION_DENIED);
        rationale().getButton(Dialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> false, 100);
        // OK opens the app details settings page for this package instead of asking again, so the
        // last request is still the first one.
        ShadowActivity.IntentForResult settings = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(Uri.parse("package:com.zalvitor.taxidriver.orderapp"), settings.intent.getData());
        assertEquals(first, shadowOf(splash).getLastRequestedPermission());

        // Coming back from settings asks again, even when the result is RESULT_CANCELED.
        shadowOf(splash).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        idleUntil(() -> false, 100);
        assertNotSame(first, shadowOf(splash).getLastRequestedPermission());
    }

    @Test
    public void grantedGoesOnToOrderScreen() {
        launch();
        // The grant is made before answering, so any later permission check agrees with the
        // granted result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        answer(PackageManager.PERMISSION_GRANTED);
        assertTrue(splash.isFinishing());
        // ActivityMain is built from the intent the splash started, to check that it opens on the
        // order screen.
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        assertTrue(AppRunner.currentFragment(main) instanceof FragmentOrder);
    }

    @Test
    public void grantedAlreadyGoesStraightToOrderScreen() {
        // When the permission is already granted before launch, the splash starts ActivityMain
        // without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        launch();
        assertEquals(ActivityMain.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
