// Stand-in for the Intercom SDK (not served here; needs Intercom's servers): the result callback of
// login and user updates.
package io.intercom.android.sdk;

public interface IntercomStatusCallback {
    void onSuccess();

    void onFailure(IntercomError intercomError);
}
