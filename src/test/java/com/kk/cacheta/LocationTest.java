/*
 * Tests the bridge's location calls: one-shot positioning, failure codes, the permission path that
 * ends in "never ask again", return from the settings screens, and the distance helper. The start
 * helper sets the provider and permission state before each call. Robolectric's location manager
 * shadow then feeds either a last known fix or simulated updates. Results are read back as script
 * calls from AppHarness.evals().
 */
package com.kk.cacheta;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;

/** One position for the game, the location settings screen, distance and GPS state. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    /**
     * Set by start, so the permission and activity-result steps reach the same activity the app
     * launched.
     */
    private AppActivity activity;

    /**
     * The network provider is always turned off, so the gps flag alone decides whether a provider
     * is on. The permitted flag grants only fine location.
     */
    private ShadowLocationManager start(boolean gps, boolean permitted) {
        activity = AppHarness.startLoaded();
        if (permitted) {
            shadowOf(activity.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        }
        ShadowLocationManager manager = shadowOf(activity.getSystemService(LocationManager.class));
        manager.setProviderEnabled(GPS_PROVIDER, gps);
        manager.setProviderEnabled(NETWORK_PROVIDER, false);
        return manager;
    }

    /**
     * Builds a GPS fix at the given longitude and latitude and stamps it with the current wall
     * clock and elapsed-realtime clock.
     */
    private static Location at(double lon, double lat) {
        Location location = new Location(GPS_PROVIDER);
        location.setLongitude(lon);
        location.setLatitude(lat);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    @Test
    public void startLocationOnceSendsLastKnownPosition() {
        start(true, true).setLastKnownLocation(GPS_PROVIDER, at(113.264385, 23.129112));

        SDKBridge.startLocationOnce();

        assertTrue(AppActivity.isOpenGPS());
        // The success call carries longitude first, then latitude.
        assertEquals(List.of("SDKBridge.locationSuccess(113.264385,23.129112);"), AppHarness.evals());
    }

    @Test
    public void startLocationOnceWithoutLastPositionSendsFirstUpdateOnly() {
        ShadowLocationManager manager = start(true, true);

        // With no last known fix, nothing is sent until an update arrives.
        SDKBridge.startLocationOnce();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), AppHarness.evals());
        manager.simulateLocation(at(-46.633308, -23.55052));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The second update, one second later, must not produce a second call, because the request
        // serves one position only.
        manager.simulateLocation(at(1, 2));
        shadowOf(Looper.getMainLooper()).idle();

        // Coordinates go out with six decimals, so -23.55052 is sent as -23.550520.
        assertEquals(List.of("SDKBridge.locationSuccess(-46.633308,-23.550520);"), AppHarness.evals());
    }

    @Test
    public void startLocationOnceFailsWhenProvidersAreOff() {
        start(false, true);

        SDKBridge.startLocationOnce();

        // With GPS off, isOpenGPS is expected false and the failure code is -2.
        assertFalse(AppActivity.isOpenGPS());
        assertEquals(List.of("SDKBridge.locationFail(-2,'noGPS');"), AppHarness.evals());
    }

    /**
     * The flow tested: the first call without permission fails with -3; the permission request is
     * then denied for good, and the next call fails with -4.
     */
    @Test
    public void startLocationOnceWithoutPermissionThenRefusedForGood() {
        start(true, false);
        SDKBridge.startLocationOnce();
        assertEquals(List.of("SDKBridge.locationFail(-3,'no permission');"), AppHarness.evals());

        SDKBridge.requestLocationPermission();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Two results are given because the request is expected to hold two permissions.
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        SDKBridge.startLocationOnce();

        // After the denial the "never ask again" call with request code 1004 is sent. The later -4
        // failure sends that call a second time.
        assertEquals(List.of("SDKBridge.locationFail(-3,'no permission');",
                "SDKBridge.onRequestPermissionFailureWithAskNeverAgain(1004);",
                "SDKBridge.locationFail(-4,'no permission never ask');",
                "SDKBridge.onRequestPermissionFailureWithAskNeverAgain(1004);"), AppHarness.evals());
    }

    @Test
    public void returnFromGpsOrAppSettingsSendsLocation() {
        start(true, true).setLastKnownLocation(GPS_PROVIDER, at(113.264385, 23.129112));

        SDKBridge.openGpsSetting();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started.intent.getAction());
        // The GPS settings screen uses request code 3000, and the app settings screen reuses the
        // code passed in (1004).
        assertEquals(3000, started.requestCode);
        // Even a cancelled return from either settings screen is expected to send the last known
        // position.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);

        SDKBridge.openAppPermissionSetting(1004);
        started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1004, started.requestCode);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);

        assertEquals(List.of("SDKBridge.locationSuccess(113.264385,23.129112);",
                "SDKBridge.locationSuccess(113.264385,23.129112);"), AppHarness.evals());
    }

    @Test
    public void getDistanceGivesMetres() {
        // One degree of longitude on the equator: 6378137 m * pi / 180.
        assertEquals(111319.4908, AppActivity.getDistance(0, 0, 1, 0), 1e-9);
    }
}
