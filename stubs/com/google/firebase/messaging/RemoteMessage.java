// Stand-in for Firebase Cloud Messaging (not served here; needs Google's servers):
// a push message, reduced to its data payload.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Map<String, String> data;

    /** The map is copied, keeping its order; null gives an empty map. */
    public RemoteMessage(Map<String, String> data) {
        Map<String, String> copy = data == null ? new LinkedHashMap<>() : new LinkedHashMap<>(data);
        this.data = Collections.unmodifiableMap(copy);
    }

    /** The data payload; never null. */
    public Map<String, String> getData() {
        return data;
    }
}
