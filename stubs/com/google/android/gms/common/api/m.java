package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

/** Stand-in for Play services' GoogleApiClient.OnConnectionFailedListener under its shrunk name. */
public interface m {
    /** onConnectionFailed */
    void a(ConnectionResult result);
}
