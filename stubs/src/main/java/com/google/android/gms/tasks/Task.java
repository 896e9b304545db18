// Stand-in for Google Play services Tasks (not served): only the members the app calls.
package com.google.android.gms.tasks;

/**
 * The result of an asynchronous operation. Listeners added to a completed task are told on the
 * main thread.
 */
public abstract class Task<TResult> {

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);

    public abstract boolean isSuccessful();
}
