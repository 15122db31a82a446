// Stand-in for Google Play services location (not served here; needs the Play services app):
// answers from Android's own LocationManager instead of the fused location service.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.CancellationException;

public class FusedLocationProviderClient {
    /** Providers whose last known location getCurrentLocation considers. */
    private static final String[] LAST_KNOWN_PROVIDERS = {
            LocationManager.GPS_PROVIDER,
            LocationManager.NETWORK_PROVIDER,
            LocationManager.FUSED_PROVIDER,
            LocationManager.PASSIVE_PROVIDER,
    };
    /** Providers that requestLocationUpdates listens to. */
    private static final String[] UPDATE_PROVIDERS = {
            LocationManager.GPS_PROVIDER,
            LocationManager.NETWORK_PROVIDER,
    };

    private final Context context;
    private final Map<LocationCallback, UpdateListener> listeners = new IdentityHashMap<>();

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    /**
     * Succeeds with the newest last known location among the enabled providers, or with null when
     * there is none. The priority is not used. Fails with CancellationException when the token is
     * already cancelled, and with the SecurityException when location permission is missing.
     */
    public Task<Location> getCurrentLocation(int priority, CancellationToken cancellationToken) {
        TaskCompletionSource<Location> source = new TaskCompletionSource<>();
        if (cancellationToken != null && cancellationToken.isCancellationRequested()) {
            source.setException(new CancellationException("getCurrentLocation was cancelled"));
            return source.getTask();
        }
        LocationManager manager = locationManager();
        Location newest = null;
        try {
            if (manager != null) {
                for (String provider : LAST_KNOWN_PROVIDERS) {
                    if (!isEnabled(manager, provider)) {
                        continue;
                    }
                    Location location = manager.getLastKnownLocation(provider);
                    if (location != null && (newest == null || isNewer(location, newest))) {
                        newest = location;
                    }
                }
            }
        } catch (SecurityException e) {
            source.setException(e);
            return source.getTask();
        }
        source.setResult(newest);
        return source.getTask();
    }

    /**
     * Listens to each enabled provider (gps, network) with the request's interval on the given
     * looper, or the main looper when null. Each update goes to callback.onLocationResult; after
     * the request's number of updates the listener is removed. The callback also gets one
     * onLocationAvailability, true when at least one provider is listened to. A callback that is
     * already registered is replaced.
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        Looper target = looper != null ? looper : Looper.getMainLooper();
        LocationManager manager = locationManager();
        removeLocationUpdates(callback);
        UpdateListener listener = new UpdateListener(manager, callback, request.getNumUpdates());
        boolean listening = false;
        try {
            if (manager != null) {
                for (String provider : UPDATE_PROVIDERS) {
                    if (isEnabled(manager, provider)) {
                        manager.requestLocationUpdates(provider, request.getInterval(), 0f, listener, target);
                        listening = true;
                    }
                }
            }
        } catch (SecurityException e) {
            listener.stop();
            source.setException(e);
            return source.getTask();
        }
        if (listening) {
            synchronized (listeners) {
                listeners.put(callback, listener);
            }
        }
        LocationAvailability availability = new LocationAvailability(listening);
        new Handler(target).post(() -> callback.onLocationAvailability(availability));
        source.setResult(null);
        return source.getTask();
    }

    /** Stops the updates sent to this callback; succeeds even when none were registered. */
    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        UpdateListener listener;
        synchronized (listeners) {
            listener = listeners.remove(callback);
        }
        if (listener != null) {
            listener.stop();
        }
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private static boolean isEnabled(LocationManager manager, String provider) {
        try {
            return manager.isProviderEnabled(provider);
        } catch (IllegalArgumentException e) {
            // Older platforms throw for a provider they do not know.
            return false;
        }
    }

    /** Compares by elapsed realtime when both have it, otherwise by wall-clock time. */
    private static boolean isNewer(Location a, Location b) {
        if (a.getElapsedRealtimeNanos() != 0 && b.getElapsedRealtimeNanos() != 0) {
            return a.getElapsedRealtimeNanos() > b.getElapsedRealtimeNanos();
        }
        return a.getTime() > b.getTime();
    }

    /** One listener per callback, registered with every enabled provider. */
    private final class UpdateListener implements LocationListener {
        private final LocationManager manager;
        private final LocationCallback callback;
        private final int numUpdates;
        private int delivered;
        private boolean stopped;

        UpdateListener(LocationManager manager, LocationCallback callback, int numUpdates) {
            this.manager = manager;
            this.callback = callback;
            this.numUpdates = numUpdates;
        }

        @Override
        public void onLocationChanged(Location location) {
            boolean last;
            synchronized (this) {
                if (stopped) {
                    return;
                }
                delivered++;
                last = delivered >= numUpdates;
            }
            if (last) {
                synchronized (listeners) {
                    if (listeners.get(callback) == this) {
                        listeners.remove(callback);
                    }
                }
                stop();
            }
            callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        }

        // Before API 30 these three are abstract in LocationListener.
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        void stop() {
            synchronized (this) {
                stopped = true;
            }
            if (manager != null) {
                manager.removeUpdates(this);
            }
        }
    }
}
