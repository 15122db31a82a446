// Stand-in for Google Play services Tasks (not served here; needs the Play services library):
// called with the result when a Task succeeds.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
