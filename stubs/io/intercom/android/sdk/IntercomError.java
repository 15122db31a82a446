// Stand-in for the Intercom SDK (not served here; needs Intercom's servers): the error passed to
// IntercomStatusCallback.onFailure.
package io.intercom.android.sdk;

/**
 * Empty in this stub; the SDK's error carries an error code and message.
 */
public class IntercomError {
}
