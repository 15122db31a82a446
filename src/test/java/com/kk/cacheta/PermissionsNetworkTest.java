/*
 * Tests permission prompts, settings screens and network changes as the script sees them. The
 * answer helper plays the system permission prompt. It delivers the result through the same
 * activity-result dispatch the framework uses, and it grants the permissions first when the answer
 * is yes. The connect helper swaps the active network and broadcasts the connectivity change.
 * Rationale flags on the package manager shadow decide whether a denial counts as ordinary or as
 * "never ask again".
 */
package com.kk.cacheta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Permission requests, the settings screens and network changes. */
@RunWith(RobolectricTestRunner.class)
public class PermissionsNetworkTest {
    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final String COARSE = Manifest.permission.ACCESS_COARSE_LOCATION;

    /** Answers the activity's last permission request as the system's prompt would. */
    private static void answer(AppActivity activity, int grantResult) {
        // Every permission in the last request gets the same answer, so a mixed answer cannot be
        // given through this helper.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, grantResult);
        if (grantResult == PackageManager.PERMISSION_GRANTED) {
            // Granting on the application before dispatching means later permission checks also
            // see the grant, not only the result callback.
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        Intent result = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // The prefix marks the dispatch as a permission result, so the activity handles it as one
        // rather than as an ordinary activity result.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, result);
    }

    @Test
    public void grantedAtPromptOrAlreadyGrantedReachesScript() {
        AppActivity activity = AppHarness.startLoaded();
        SDKBridge.requestInitPermissions();
        // No script call is sent until the prompt is answered.
        assertTrue(AppHarness.evals().isEmpty());
        answer(activity, PackageManager.PERMISSION_GRANTED);
        assertEquals("SDKBridge.onPermissionsSuccess(1000);", AppHarness.evals().get(0));

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(113.264385);
        here.setLatitude(23.129112);
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        SDKBridge.requestLocationPermission();
        // Location is already granted after the first prompt, so this request is expected to
        // succeed at once with code 1004. The position follows because GPS is on and a last fix is
        // set.
        assertEquals("SDKBridge.onPermissionsSuccess(1004);", AppHarness.evals().get(1));
        assertEquals("SDKBridge.locationSuccess(113.264385,23.129112);", AppHarness.evals().get(2));
    }

    @Test
    public void deniedShowsToastAndDeniedForGoodTellsScript() {
        AppActivity activity = AppHarness.startLoaded();
        // With the rationale shown for both permissions, the denial below is treated as ordinary:
        // a toast lists them, and the script hears nothing.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(FINE, true);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(COARSE, true);
        SDKBridge.requestInitPermissions();
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertEquals("Failure:[" + FINE + ", " + COARSE + "]", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.mPermissionsManager.isCanAskGranted(FINE));
        assertTrue(AppHarness.evals().isEmpty());

        // Only fine location now shows no rationale. The denial is therefore reported as "never
        // ask again", and isCanAskGranted is expected to turn true for FINE alone, while COARSE,
        // still with a rationale, stays false.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(FINE, false);
        SDKBridge.requestLocationPermission();
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertEquals("SDKBridge.onRequestPermissionFailureWithAskNeverAgain(1004);", AppHarness.evals().get(0));
        assertTrue(activity.mPermissionsManager.isCanAskGranted(FINE));
        assertFalse(activity.mPermissionsManager.isCanAskGranted(COARSE));
    }

    @Test
    public void settingsScreensOpenForThisApp() {
        AppActivity activity = AppHarness.startLoaded();
        SDKBridge.openAppPermissionSetting(1004);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The details screen is expected to target this app's package through a package: URI.
        assertEquals("package:com.kk.cacheta", details.getDataString());

        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are enabled by default under Robolectric, so the first check is true.
        assertTrue(SDKBridge.isAppNotification());
        shadowOf(notifications).setNotificationsEnabled(false);
        assertFalse(SDKBridge.isAppNotification());
        SDKBridge.openAppNotificationSetting();
        Intent channel = shadowOf(activity).getNextStartedActivity();
        // The notification screen is expected to name the app through the EXTRA_APP_PACKAGE extra,
        // not a URI.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", channel.getAction());
        assertEquals("com.kk.cacheta", channel.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    /**
     * Sets the active network (null means none), broadcasts the change, and idles the main looper
     * so the receiver runs before the test asserts.
     */
    private static void connect(AppActivity activity, NetworkInfo info) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(info);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static NetworkInfo network(int type) {
        // A connected network of the given type, used to fake mobile or Wi-Fi.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
    }

    @Test
    public void connectivityChangesReachScriptOnceLoaded() {
        // Under start() the script is not loaded, so the network change is held back. onJSLoaded
        // is then expected to send the current state.
        AppActivity activity = AppHarness.start();
        connect(activity, network(ConnectivityManager.TYPE_MOBILE));
        assertFalse(AppHarness.evals().contains("SDKBridge.networkState(1);"));
        SDKBridge.onJSLoaded();
        assertTrue(AppHarness.evals().contains("SDKBridge.networkState(1);"));

        connect(activity, network(ConnectivityManager.TYPE_WIFI));
        connect(activity, null);
        java.util.List<String> evals = AppHarness.evals();
        // The expected codes are 1 for mobile, 2 for Wi-Fi and 0 for no network, so Wi-Fi then
        // null ends with 2 and then 0.
        assertEquals("SDKBridge.networkState(0);", evals.get(evals.size() - 1));
        assertEquals("SDKBridge.networkState(2);", evals.get(evals.size() - 2));
    }
}
