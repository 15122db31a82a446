// Stand-in for Google Play services location (not served here; needs the Play services app):
// receives the updates asked for with FusedLocationProviderClient.requestLocationUpdates.
package com.google.android.gms.location;

public class LocationCallback {
    /** Called on the request's looper with each new location. Does nothing here. */
    public void onLocationResult(LocationResult result) {
    }

    /** Called on the request's looper once the request is set up. Does nothing here. */
    public void onLocationAvailability(LocationAvailability availability) {
    }
}
