package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

/** Stand-in for Play services' LocationServices. */
public final class LocationServices {
    /** The location API. */
    public static final Api<Object> API = new Api<>("LocationServices.API");
    /** The fused location API. */
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
