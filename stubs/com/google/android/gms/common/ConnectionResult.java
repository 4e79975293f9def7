package com.google.android.gms.common;

/** Stand-in for Play services' ConnectionResult. */
public final class ConnectionResult {
    /** The error code; 0 on success. */
    public final int c;

    public ConnectionResult(int errorCode) {
        c = errorCode;
    }

    /** isSuccess */
    public boolean a() {
        return c == 0;
    }
}
