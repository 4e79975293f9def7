package com.drasavia.beacons;

import io.rendazo.scan.LocationCallback;
import io.rendazo.scan.Observer;

/**
 * Puts the monitor's last location fix into each batch the SDK reports.
 */
final class LocationObserver implements Observer {
	final MonitorSvc service;

	LocationObserver(MonitorSvc owner) {
		service = owner;
	}

	@Override
	public final void onUpdate(LocationCallback batch) {
		batch.onLocation(service.locationMonitor.lastLocation);
	}
}
