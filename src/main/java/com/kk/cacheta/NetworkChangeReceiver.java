/*
 * Listens for the system connectivity broadcast through one application-wide receiver and passes
 * each change to a static list of observers as disconnect, mobile or wifi. registerReceiver must
 * run before any observer hears anything. The observer list is independent of the receiver, so
 * observers stay registered across unregisterReceiver and hear changes again after the next
 * registerReceiver.
 */
package com.kk.cacheta;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Hears connectivity changes and tells every registered observer whether the device is now
 * offline, on mobile data or on wifi.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    public interface NetStateChangeObserver {
        void onDisconnect();

        void onMobileConnect();

        void onWifiConnect();
    }

    /**
     * Static, so it is shared by every caller and kept for the life of the process;
     * registerObserver keeps it free of null and duplicates.
     */
    private static final List<NetStateChangeObserver> observers = new ArrayList<>();
    private static NetworkChangeReceiver receiver;

    public static void registerReceiver(Context context) {
        receiver = new NetworkChangeReceiver();
        // Registering on the application context ties the receiver to the application, not to the
        // lifetime of the activity passed in.
        context.getApplicationContext().registerReceiver(receiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void unregisterReceiver(Context context) {
        if (receiver != null) {
            context.getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public static void unregisterObserver(NetStateChangeObserver observer) {
        observers.remove(observer);
    }

    public static void registerObserver(NetStateChangeObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Iterates over a copy so an observer may register or unregister itself inside its
        // callback without a ConcurrentModificationException.
        for (NetStateChangeObserver observer : new ArrayList<>(observers)) {
            if (info == null || !info.isConnected()) {
                observer.onDisconnect();
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                observer.onWifiConnect();
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                observer.onMobileConnect();
            }
        }
    }
}
