// Stand-in for Google Play services Tasks (not served): only the members the app calls.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {

    void onComplete(Task<TResult> task);
}
