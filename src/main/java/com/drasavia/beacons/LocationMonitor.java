package com.drasavia.beacons;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.ap;
import com.google.android.gms.location.LocationRequest;

import java.util.Collections;
import java.util.List;

/**
 * Tracks the device location through Google Play services, keeping the newest fix in lastLocation.
 */
final class LocationMonitor implements
		com.google.android.gms.common.api.l,
		com.google.android.gms.common.api.m,
		com.google.android.gms.location.g {
	
	private final Context context;
	private com.google.android.gms.common.api.i apiClient;
	Location lastLocation = null;
	private boolean playServicesAvailable = false;

	public LocationMonitor(Context context) {
		this.context = context;
		if (!playServicesAvailable) {
			int result = com.google.android.gms.common.c.a(this.context);
			// 0 means Google Play services are available
			playServicesAvailable = result == 0;
			if (!playServicesAvailable) {
				com.google.android.gms.common.c.a(result);
			}
		}
	}

	@Override
	public final void a(int cause) {
		// The client is kept: it reconnects by itself, onConnected then asks for updates again, and
		// setMonitoring(false) still removes them and disconnects it.
	}

	@Override
	public final void a(Location location) {
		getClass().getSimpleName();
		Log.d("BeaconMon", "BeaconsLocationManager - new location: "
				+ (location == null ? "<none>" : location.toString()));
		// A null location is stored as null, so lastLocation then reads as no fix.
		lastLocation = location;
	}

	@Override
	public final void a(Bundle connectionHint) {
		
		// fastest interval 30 s, interval 5 min, low-power priority
		LocationRequest locreq = new LocationRequest();
		// Times are in milliseconds: 30000 is 30 s and 300000 is 5 min.
		LocationRequest.a(30000L);
		locreq.e = true;
		locreq.d = 30000L;
		LocationRequest.a(300000L);
		locreq.c = 300000L;
		if (!locreq.e) {
			locreq.d = (long) (locreq.c / 6.0);
		}
		LocationRequest.a();
		locreq.b = 104;
		com.google.android.gms.location.i.b.a(apiClient, locreq, this)
				.a(new RegistrationResultCallback(this));
		// A non-null location returned here goes through the same path as an update. Null is
		// skipped so lastLocation keeps its previous value.
		Location loc = com.google.android.gms.location.i.b.a(apiClient);
		if (loc != null) a(loc);
	}

	@Override
	public final void a(ConnectionResult result) {
		// Failures are only logged. There is no retry, and apiClient stays assigned.
		if (!result.a()) {
			getClass().getSimpleName();
			Log.d("BeaconMon",
					"Failed to connect to Google Play services - error " + result.c);
		}
	}

	/**
	 * Does nothing if Play services were unavailable when this monitor was built.
	 */
	public final void setMonitoring(boolean active) {
		if (playServicesAvailable) {
			if (active) {
				com.google.android.gms.common.api.j gab = new com.google.android.gms.common.api.j(
						context, 
						this, 
						this);
				// register the location API with the builder, without scopes
				com.google.android.gms.common.api.a<Object> api = com.google.android.gms.location.i.a;
				ap.a(api, "Api must not be null");
				gab.c.put(api, null);
				api.a();
				List list = Collections.emptyList();
				gab.b.addAll(list);
				gab.a.addAll(list);
				apiClient = gab.a();
				apiClient.b();
			} else if (apiClient != null) {
				// The removal call is made only when d() holds. c() and clearing apiClient always
				// follow.
				if (apiClient.d()) {
					com.google.android.gms.location.i.b.a(
							apiClient, 
							this);
				}
				apiClient.c();
				apiClient = null;
			}
		}
	}
}
