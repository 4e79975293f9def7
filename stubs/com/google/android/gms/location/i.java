package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.q;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Play services' LocationServices under its shrunk name. Its fused location API hands
 * on to the framework's LocationManager, with the provider that fits the request's priority.
 */
public final class i {
    /** The location API. */
    public static final com.google.android.gms.common.api.a<Object> a =
            new com.google.android.gms.common.api.a<>("LocationServices.API");
    /** The fused location API. */
    public static final Fused b = new Fused();

    private i() {
    }

    /** Stand-in for FusedLocationProviderApi. */
    public static final class Fused {
        private final Map<g, LocationListener> listeners = new HashMap<>();

        private static LocationManager manager(com.google.android.gms.common.api.i client) {
            return (LocationManager) client.context.getSystemService(Context.LOCATION_SERVICE);
        }

        /** requestLocationUpdates */
        @SuppressWarnings("MissingPermission")
        public Pending a(com.google.android.gms.common.api.i client, LocationRequest request, g listener) {
            String provider = request.b == 100 ? LocationManager.GPS_PROVIDER
                    : request.b == 105 ? LocationManager.PASSIVE_PROVIDER : LocationManager.NETWORK_PROVIDER;
            // A listener asking again replaces its earlier request, as with Play services.
            LocationListener forward = listeners.computeIfAbsent(listener, l -> l::a);
            manager(client).requestLocationUpdates(provider, request.d, 0f, forward, Looper.getMainLooper());
            return new Pending(new Status(0, "SUCCESS"));
        }

        /** getLastLocation: the newest fix of any provider, or null. */
        @SuppressWarnings("MissingPermission")
        public Location a(com.google.android.gms.common.api.i client) {
            Location newest = null;
            for (String provider : manager(client).getAllProviders()) {
                Location fix = manager(client).getLastKnownLocation(provider);
                if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
                    newest = fix;
                }
            }
            return newest;
        }

        /** removeLocationUpdates */
        public Pending a(com.google.android.gms.common.api.i client, g listener) {
            LocationListener forward = listeners.remove(listener);
            if (forward != null) {
                manager(client).removeUpdates(forward);
            }
            return new Pending(new Status(0, "SUCCESS"));
        }
    }

    /** Stand-in for PendingResult: the result is already there. */
    public static final class Pending {
        private final Status status;

        Pending(Status status) {
            this.status = status;
        }

        /** setResultCallback */
        public void a(q callback) {
            callback.a(status);
        }
    }
}
