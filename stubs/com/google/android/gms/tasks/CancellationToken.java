// Stand-in for Google Play services Tasks (not served here; needs the Play services library):
// lets a caller ask for a pending operation to be cancelled.
package com.google.android.gms.tasks;

public abstract class CancellationToken {
    public abstract boolean isCancellationRequested();

    public abstract CancellationToken onCanceledRequested(OnTokenCanceledListener listener);
}
