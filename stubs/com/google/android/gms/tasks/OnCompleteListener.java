// Stand-in for Google Play services Tasks (not served here; needs the Play services library):
// called with the Task when it finishes, whether it succeeded or failed.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
