// Stand-in for Google Play services Tasks (not served here; needs the Play services library):
// told when a CancellationToken is cancelled.
package com.google.android.gms.tasks;

public interface OnTokenCanceledListener {
    void onCanceled();
}
