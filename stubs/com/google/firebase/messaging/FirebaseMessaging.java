// Stand-in for Firebase Cloud Messaging (not served here; needs Google's servers):
// hands out a registration token made once per install and kept in SharedPreferences.
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.security.SecureRandom;

public final class FirebaseMessaging {
    /** SharedPreferences file and key that hold the token. */
    private static final String PREFS_NAME = "com.google.firebase.messaging.standin";
    private static final String KEY_TOKEN = "token";

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static final int BASE64_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * Succeeds with the install's token: 22 characters of Base64-url, ':', then 64 more. The first
     * call makes and stores it, so every later call in the same install gives the same token.
     * Fails with IllegalStateException when no application is running.
     */
    public Task<String> getToken() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        // The stand-in finds the app the way Firebase's own start-up does: through the running
        // ActivityThread, since this API takes no Context.
        Application app = ActivityThread.currentApplication();
        if (app == null) {
            source.setException(new IllegalStateException("No application is running"));
            return source.getTask();
        }
        String token;
        synchronized (FirebaseMessaging.class) {
            SharedPreferences prefs = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            token = prefs.getString(KEY_TOKEN, null);
            if (token == null) {
                // The token is made locally and never registered anywhere. Firebase gets the token
                // from its servers and may replace it later, calling onNewToken, but here it never
                // changes for the life of the install.
                token = randomBase64(16) + ":" + randomBase64(48);
                prefs.edit().putString(KEY_TOKEN, token).commit();
            }
        }
        source.setResult(token);
        return source.getTask();
    }

    private static String randomBase64(int bytes) {
        byte[] buffer = new byte[bytes];
        new SecureRandom().nextBytes(buffer);
        return Base64.encodeToString(buffer, BASE64_FLAGS);
    }
}
