// Stand-in for Google Play services Tasks (not served here; needs the Play services library):
// the producer side of a Task, used by the other stand-ins to finish their tasks.
package com.google.android.gms.tasks;

import java.util.Objects;

public class TaskCompletionSource<TResult> {
    private final Task<TResult> task = new Task<>();

    public Task<TResult> getTask() {
        return task;
    }

    /** Throws IllegalStateException if the task is already finished. */
    public void setResult(TResult result) {
        // A plain IllegalStateException here; Play services throws its subclass
        // DuplicateTaskCompletionException.
        task.finish(result, null);
    }

    /** Throws IllegalStateException if the task is already finished. */
    public void setException(Exception e) {
        task.finish(null, Objects.requireNonNull(e, "exception"));
    }
}
