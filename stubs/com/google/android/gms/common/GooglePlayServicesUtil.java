package com.google.android.gms.common;

import android.content.Context;
import android.location.LocationManager;

/**
 * Stand-in for Play services' GooglePlayServicesUtil. Play services can't be had; these stand-ins
 * hand location work on to the framework's LocationManager.
 */
public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    /** 0 (success) when the device has a location service, 1 (service missing) otherwise. */
    public static int isGooglePlayServicesAvailable(Context context) {
        return context.getSystemService(Context.LOCATION_SERVICE) instanceof LocationManager ? 0 : 1;
    }

    /** The name of an availability result. */
    public static String getErrorString(int result) {
        return result == 0 ? "SUCCESS" : "SERVICE_MISSING";
    }
}
