package com.google.android.gms.common.api;

import android.app.PendingIntent;

/** Stand-in for Play services' Status. */
public final class Status implements p {
    private final int code;
    /** The status message. */
    public final String h_2;
    /** The resolution, or null. */
    public final PendingIntent i = null;

    public Status(int code, String message) {
        this.code = code;
        this.h_2 = message;
    }

    /** isSuccess */
    public boolean b() {
        return code == 0;
    }
}
