/*
 * Gives a beacon together with a timestamp for that sample.
 */
package io.rendazo.scan;

import io.rendazo.api.Beacon;

public interface BeaconSample {
	Beacon getBeacon();
	long getTimestamp();
}
