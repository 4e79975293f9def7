package com.google.android.gms.common.api;

/** Stand-in for Play services' PendingResult: the result is already there. */
public final class PendingResult {
    private final Result result;

    public PendingResult(Result result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback callback) {
        callback.onResult(result);
    }
}
