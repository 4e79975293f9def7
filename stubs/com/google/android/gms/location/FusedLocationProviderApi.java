package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Play services' FusedLocationProviderApi: it hands on to the framework's
 * LocationManager, with the provider that fits the request's priority.
 */
public final class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();

    FusedLocationProviderApi() {
    }

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.context.getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressWarnings("MissingPermission")
    public PendingResult requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        // An unconnected client goes on here; Play services throws for one.
        String provider = request.priority == 100 ? LocationManager.GPS_PROVIDER
                : request.priority == 105 ? LocationManager.PASSIVE_PROVIDER : LocationManager.NETWORK_PROVIDER;
        // A listener asking again replaces its earlier request, as with Play services.
        android.location.LocationListener forward = listeners.computeIfAbsent(listener, l -> l::onLocationChanged);
        // Updates come at most every fastest interval and the request's interval is ignored,
        // unlike Play services, which aims at the interval.
        manager(client).requestLocationUpdates(provider, request.fastestInterval, 0f, forward, Looper.getMainLooper());
        return new PendingResult(new Status(0, "SUCCESS"));
    }

    /** The newest fix of any provider, or null. */
    @SuppressWarnings("MissingPermission")
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = manager(client);
        Location newest = null;
        for (String provider : manager.getAllProviders()) {
            Location fix = manager.getLastKnownLocation(provider);
            if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
                newest = fix;
            }
        }
        return newest;
    }

    public PendingResult removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener forward = listeners.remove(listener);
        if (forward != null) {
            manager(client).removeUpdates(forward);
        }
        return new PendingResult(new Status(0, "SUCCESS"));
    }
}
