// Stand-in for Google Play services location (not served here; needs the Play services app):
// tells a LocationCallback whether any location provider is serving its request.
package com.google.android.gms.location;

public final class LocationAvailability {
    private final boolean available;

    LocationAvailability(boolean available) {
        this.available = available;
    }

    public boolean isLocationAvailable() {
        return available;
    }
}
