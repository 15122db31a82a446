// Stand-in for Google Play services location (not served here; needs the Play services app):
// hands out a FusedLocationProviderClient that works on Android's own LocationManager.
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {
    private LocationServices() {
    }

    /** The client reads the LocationManager of the given context (AppActivity passes itself). */
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
