package io.rendazo.helpers;

import io.rendazo.api.Beacon;

/**
 * A struct used to track state of beacons within the list view.
 *
 */
public final class BeaconEntry {
	final Beacon beacon;
	/**
	 * Whether the row's details are shown. It is kept here so it survives view recycling.
	 */
	boolean expanded = false;

	public BeaconEntry (final Beacon b) {
		beacon = b;
	}
}
