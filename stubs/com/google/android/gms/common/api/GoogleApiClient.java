package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Play services' GoogleApiClient: connecting succeeds when the device has a location
 * service, and is reported on the main thread as it is by Play services.
 */
public final class GoogleApiClient {
    /** The client's context. */
    public final Context context;
    private final ConnectionCallbacks callbacks;
    private final OnConnectionFailedListener failures;
    private boolean connected;

    GoogleApiClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failures) {
        this.context = context;
        this.callbacks = callbacks;
        this.failures = failures;
    }

    public void connect() {
        new Handler(Looper.getMainLooper()).post(() -> {
            int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
            connected = result == 0;
            if (connected) {
                callbacks.onConnected(null);
            } else {
                failures.onConnectionFailed(new ConnectionResult(result));
            }
        });
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    /** Stand-in for GoogleApiClient.Builder. */
    public static final class Builder {
        public final Set<Object> requiredScopes = new HashSet<>();
        public final Set<Object> requestedScopes = new HashSet<>();
        /** APIs and their options. */
        public final Map<Api<?>, Object> apis = new HashMap<>();
        private final Context context;
        private final ConnectionCallbacks callbacks;
        private final OnConnectionFailedListener failures;

        public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failures) {
            this.context = context;
            this.callbacks = callbacks;
            this.failures = failures;
        }

        /**
         * No API is needed here; Play services' build refuses a builder with no API added.
         */
        public GoogleApiClient build() {
            return new GoogleApiClient(context, callbacks, failures);
        }
    }
}
