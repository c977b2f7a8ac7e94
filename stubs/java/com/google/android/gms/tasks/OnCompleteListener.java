package com.google.android.gms.tasks;

/**
 * Stand-in: called when a Task completes.
 */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
