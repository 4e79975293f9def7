package com.google.android.gms.common.api;

import android.app.PendingIntent;

/** Stand-in for Play services' Status. */
public final class Status implements Result {
    private final int code;
    private final String message;

    public Status(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public boolean isSuccess() {
        // Negative codes fail here; Play services counts them as success.
        return code == 0;
    }

    public String getStatusMessage() {
        return message;
    }

    /** The resolution: none here. */
    public PendingIntent getResolution() {
        return null;
    }
}
