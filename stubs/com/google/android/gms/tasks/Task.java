// Stand-in for Google Play services Tasks (not served here; needs the Play services library):
// a result that is either still pending, complete with a value, or failed with an Exception.
package com.google.android.gms.tasks;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Listeners run on the thread that finishes the task, or at once on the caller's thread when the
 * task is already finished. The Activity overloads behave like the plain ones: listeners are not
 * removed when the activity stops.
 */
public class Task<TResult> {
    /**
     * There is no cancelled state, and no isComplete, isCanceled or continueWith as in Play
     * services.
     */
    private boolean complete;
    private TResult result;
    private Exception exception;
    private List<OnCompleteListener<TResult>> pending = new ArrayList<>();

    /** Tasks are made and finished through TaskCompletionSource. */
    Task() {
    }

    /** Finishes the task once and then calls the listeners added so far, in order. */
    void finish(TResult value, Exception error) {
        List<OnCompleteListener<TResult>> toCall;
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            result = value;
            exception = error;
            toCall = pending;
            pending = null;
        }
        for (OnCompleteListener<TResult> listener : toCall) {
            listener.onComplete(this);
        }
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    /**
     * Throws IllegalStateException while pending, and a RuntimeException wrapping the failure
     * when the task failed.
     */
    public synchronized TResult getResult() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (exception != null) {
            // A plain RuntimeException, not the RuntimeExecutionException Play services throws, so
            // code catching that type will miss it.
            throw new RuntimeException(exception);
        }
        return result;
    }

    /** The failure, or null while pending or after success. */
    public synchronized Exception getException() {
        return exception;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        Objects.requireNonNull(listener, "listener");
        synchronized (this) {
            if (!complete) {
                pending.add(listener);
                return this;
            }
        }
        listener.onComplete(this);
        return this;
    }

    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        return addOnCompleteListener(listener);
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        Objects.requireNonNull(listener, "listener");
        return addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                listener.onSuccess(task.getResult());
            }
        });
    }

    public Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super TResult> listener) {
        return addOnSuccessListener(listener);
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        Objects.requireNonNull(listener, "listener");
        return addOnCompleteListener(task -> {
            Exception error = task.getException();
            if (error != null) {
                listener.onFailure(error);
            }
        });
    }

    public Task<TResult> addOnFailureListener(Activity activity, OnFailureListener listener) {
        return addOnFailureListener(listener);
    }
}
