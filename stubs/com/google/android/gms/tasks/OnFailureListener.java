// Stand-in for Google Play services Tasks (not served here; needs the Play services library):
// called with the exception when a Task fails.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
