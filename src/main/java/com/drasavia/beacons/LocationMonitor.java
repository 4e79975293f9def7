/*
 * Tracks the device location through the Google Play services fused location API and keeps the
 * newest fix in lastLocation. Play services availability is checked once in the constructor, and
 * if they are absent, setMonitoring does nothing. setMonitoring(true) builds and connects a
 * client. Once it connects, onConnected requests periodic updates and seeds lastLocation from the
 * last known fix, and onLocationChanged stores each later fix. setMonitoring(false) removes the
 * updates and drops the client.
 */
package com.drasavia.beacons;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.Collections;
import java.util.List;

final class LocationMonitor implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener,
		LocationListener {
	
	private final Context context;
	/**
	 * Null until setMonitoring(true) runs and again after setMonitoring(false).
	 */
	private GoogleApiClient apiClient;
	/**
	 * Package-visible. It stays null until the first fix, and onLocationChanged stores whatever it
	 * receives, null included.
	 */
	Location lastLocation = null;
	private boolean playServicesAvailable = false;

	public LocationMonitor(Context context) {
		this.context = context;
		// The field starts false, so in a new instance this check always passes.
		if (!playServicesAvailable) {
			int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.context);
			// 0 means Google Play services are available
			playServicesAvailable = result == 0;
			if (!playServicesAvailable) {
				GooglePlayServicesUtil.getErrorString(result);
			}
		}
	}

	@Override
	public final void onConnectionSuspended(int cause) {
		// The client is kept: it reconnects by itself, onConnected then asks for updates again, and
		// setMonitoring(false) still removes them and disconnects it.
	}

	@Override
	public final void onLocationChanged(Location location) {
		getClass().getSimpleName();
		Log.d("BeaconMon", "BeaconsLocationManager - new location: "
				+ (location == null ? "<none>" : location.toString()));
		lastLocation = location;
	}

	@Override
	public final void onConnected(Bundle connectionHint) {
		
		// fastest interval 30 s, interval 5 min, low-power priority
		LocationRequest locreq = new LocationRequest();
		// Each checkInterval call validates a value before it is stored. Because
		// explicitFastestInterval is already true, the interval/6 default (300000 / 6 = 50000 ms)
		// is not applied.
		LocationRequest.checkInterval(30000L);
		locreq.explicitFastestInterval = true;
		locreq.fastestInterval = 30000L;
		LocationRequest.checkInterval(300000L);
		locreq.interval = 300000L;
		if (!locreq.explicitFastestInterval) {
			locreq.fastestInterval = (long) (locreq.interval / 6.0);
		}
		LocationRequest.checkPriority();
		locreq.priority = 104;
		// Updates arrive at this object's onLocationChanged, and the registration outcome goes to
		// RegistrationResultCallback.
		LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locreq, this)
				.setResultCallback(new RegistrationResultCallback(this));
		// Can be null when no fix is cached. Only a non-null fix is forwarded, so an existing
		// lastLocation is kept.
		Location loc = LocationServices.FusedLocationApi.getLastLocation(apiClient);
		if (loc != null) onLocationChanged(loc);
	}

	@Override
	public final void onConnectionFailed(ConnectionResult result) {
		if (!result.isSuccess()) {
			getClass().getSimpleName();
			Log.d("BeaconMon",
					"Failed to connect to Google Play services - error " + result.getErrorCode());
		}
	}

	public final void setMonitoring(boolean active) {
		if (playServicesAvailable) {
			// Meant to alternate with setMonitoring(false). A second true call replaces apiClient
			// without disconnecting the earlier client.
			if (active) {
				// This object serves as both the connection callback and the failure listener.
				GoogleApiClient.Builder gab = new GoogleApiClient.Builder(
						context, 
						this, 
						this);
				// register the location API with the builder, without scopes
				Api<Object> api = LocationServices.API;
				Preconditions.checkNotNull(api, "Api must not be null");
				// The location API is added with null options.
				gab.apis.put(api, null);
				api.getName();
				List list = Collections.emptyList();
				gab.requestedScopes.addAll(list);
				gab.requiredScopes.addAll(list);
				apiClient = gab.build();
				// Connecting is asynchronous. The result is reported later through onConnected or
				// onConnectionFailed.
				apiClient.connect();
			} else if (apiClient != null) {
				// The removal call is made only when the client is connected. Disconnecting and
				// clearing apiClient always follow.
				if (apiClient.isConnected()) {
					LocationServices.FusedLocationApi.removeLocationUpdates(
							apiClient, 
							this);
				}
				apiClient.disconnect();
				apiClient = null;
			}
		}
	}
}
