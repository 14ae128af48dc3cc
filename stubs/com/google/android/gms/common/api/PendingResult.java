// Stand-in for Google Play services' PendingResult: the result is already there, so setResultCallback calls
// back at once.
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {
    private final R result;

    public PendingResult(R result) { this.result = result; }
    public void setResultCallback(ResultCallback<? super R> callback) { callback.onResult(result); }
}
