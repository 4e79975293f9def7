package com.google.android.gms.common.api;

import android.os.Bundle;

/** Stand-in for Play services' GoogleApiClient.ConnectionCallbacks under its shrunk name. */
public interface l {
    /** onConnected */
    void a(Bundle connectionHint);

    /** onConnectionSuspended */
    void a(int cause);
}
