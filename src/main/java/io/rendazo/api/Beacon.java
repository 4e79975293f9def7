package io.rendazo.api;

import android.os.Parcelable;

/**
 * A detected beacon as seen by clients. It is Parcelable so it can travel in an Intent, as
 * BeaconListActivity does when returning a selection. getType picks the row layout in
 * BeaconAdapter, where 1000 is reserved for the spacer row.
 */
public interface Beacon extends Parcelable {

	/**
	 * Get the type identifier associated with a beacon of this type
	 * @return a value designating one of the RendaZo beacon types
	 */
	int		getType();

	/**
	 * Return a string representation of the beacon's MAC address.
	 */
	String	getMacAddress();

	/**
	 * Get the advertised TX power from this beacon
	 * @return the TX power as int8
	 */
	byte	getTxPower();

	/**
	 * Get the measured power value in dB as received from the beacon
	 * @return the measured power value
	 */
	byte	getMeasuredPower();

	/**
	 * Get the "user friendly name" of this beacon
	 * @return a user friendly name, if any; may be null
	 */
	String	getName();

	/**
	 * Get the RSSI of this beacon in dB
	 * @return	the RSSI in dB
	 */
	float	getRssi();

	/**
	 * Get the estimated distance in meters to the beacon
	 * @return	the estimated distance to the beacon in meters (as
	 * float), or 0 if the distance is unknown.
	 */
	float	getDistance();

	/**
	 * Get a human readable description of the estimated distance
	 * @return A user friendly description of the distance to the beacon
	 */
	String	getDescription();

	/**
	 * Get the timestamp of the last update on the beacon.
	 * @return	the timestamp of the last update
	 */
	long	getTimestamp(boolean realtime);

	/**
	 * Get the uptime of this beacon
	 * @return the "uptime" of this beacon
	 */
	long	getUptime();

	/**
	 * Get the number of received samples within the current scan cycle.
	 */
	int		getSampleCount();

	/**
	 * Return a comparison result of the relative signal strengths of two beacons.
	 * @param o	the object to compare this instance with
	 */
	int		compareSignal(Beacon o);
	
	/**
	 * Get the priority value used to order beacons.
	 */
	int		getPriority();
}
