// Stand-in for Firebase Analytics (not served here; needs Google's servers):
// only the type, which AppActivity uses for a field.
package com.google.firebase.analytics;

/**
 * No getInstance or logEvent, unlike Firebase.
 */
public final class FirebaseAnalytics {
    private FirebaseAnalytics() {
    }
}
