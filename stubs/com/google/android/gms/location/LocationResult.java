// Stand-in for Google Play services location (not served here; needs the Play services app):
// the locations handed to LocationCallback.onLocationResult, oldest first.
package com.google.android.gms.location;

import android.location.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LocationResult {
    private final List<Location> locations;

    private LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    /** A null list gives an empty result. The list is copied. */
    public static LocationResult create(List<Location> locations) {
        List<Location> copy = locations == null ? new ArrayList<>() : new ArrayList<>(locations);
        return new LocationResult(Collections.unmodifiableList(copy));
    }

    /** The newest (last) location, or null when there is none. */
    public Location getLastLocation() {
        return locations.isEmpty() ? null : locations.get(locations.size() - 1);
    }
}
