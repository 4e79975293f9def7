package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

/**
 * Stand-in for Play services' GoogleApiClient under its shrunk name: connecting succeeds when the
 * device has a location service, and is reported on the main thread as it is by Play services.
 */
public final class i {
    /** The client's context. */
    public final Context context;
    private final l callbacks;
    private final m failures;
    private boolean connected;

    i(Context context, l callbacks, m failures) {
        this.context = context;
        this.callbacks = callbacks;
        this.failures = failures;
    }

    /** connect */
    public void b() {
        new Handler(Looper.getMainLooper()).post(() -> {
            int result = com.google.android.gms.common.c.a(context);
            connected = result == 0;
            if (connected) {
                callbacks.a((android.os.Bundle) null);
            } else {
                failures.a(new ConnectionResult(result));
            }
        });
    }

    /** disconnect */
    public void c() {
        connected = false;
    }

    /** isConnected */
    public boolean d() {
        return connected;
    }
}
