package com.google.android.gms.location;

import android.location.Location;

/** Stand-in for Play services' LocationListener under its shrunk name. */
public interface g {
    /** onLocationChanged */
    void a(Location location);
}
