// Stand-in for Google Play services location (not served here; needs the Play services app):
// the settings for FusedLocationProviderClient.requestLocationUpdates.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long interval = 60L * 60L * 1000L;
    private int numUpdates = Integer.MAX_VALUE;

    /** Milliseconds between updates, passed to LocationManager as the minimum time. */
    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    /** Accepted; LocationManager has no separate fastest interval. */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    /** Accepted; the stand-in asks every enabled provider whatever the priority. */
    public LocationRequest setPriority(int priority) {
        return this;
    }

    /** After this many updates the client removes its listener. Unlimited by default. */
    public LocationRequest setNumUpdates(int numUpdates) {
        // Accepts zero or negative counts, which the client treats like 1; Play services throws
        // IllegalArgumentException for values below 1.
        this.numUpdates = numUpdates;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public int getNumUpdates() {
        return numUpdates;
    }
}
