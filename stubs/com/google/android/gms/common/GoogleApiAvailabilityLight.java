// Stand-in for Google Play services (not served here; needs the Play services app):
// this stand-in is itself the services, so they are always available.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailabilityLight {
    private static final GoogleApiAvailabilityLight INSTANCE = new GoogleApiAvailabilityLight();

    GoogleApiAvailabilityLight() {
    }

    public static GoogleApiAvailabilityLight getInstance() {
        return INSTANCE;
    }

    /** Always ConnectionResult.SUCCESS. */
    public int isGooglePlayServicesAvailable(Context context) {
        // Play services checks the installed services app here and can return SERVICE_MISSING,
        // SERVICE_DISABLED or an update code.
        return ConnectionResult.SUCCESS;
    }

    /** True for SERVICE_MISSING, SERVICE_VERSION_UPDATE_REQUIRED and SERVICE_DISABLED. */
    public boolean isUserResolvableError(int errorCode) {
        return errorCode == ConnectionResult.SERVICE_MISSING
                || errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                || errorCode == ConnectionResult.SERVICE_DISABLED;
    }

    /** The constant's name, e.g. "SERVICE_MISSING", or "UNKNOWN_ERROR_CODE(7)". */
    public String getErrorString(int errorCode) {
        switch (errorCode) {
            case ConnectionResult.SUCCESS:
                return "SUCCESS";
            case ConnectionResult.SERVICE_MISSING:
                return "SERVICE_MISSING";
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                return "SERVICE_VERSION_UPDATE_REQUIRED";
            case ConnectionResult.SERVICE_DISABLED:
                return "SERVICE_DISABLED";
            default:
                return "UNKNOWN_ERROR_CODE(" + errorCode + ")";
        }
    }
}
