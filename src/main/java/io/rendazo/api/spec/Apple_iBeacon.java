package io.rendazo.api.spec;

import io.rendazo.api.Beacon;

import java.util.UUID;

/**
 * An observed Apple iBeacon.
 *
 */
public interface Apple_iBeacon extends Beacon {
	/**
	 * Expose the current beacon's UUID as a Java UUID instance.
	 * @return a UUID instance for this beacon
	 */
	UUID	getUuid();
	
	/**
	 * Return the raw identifier bytes of the current beacon.
	 * @return	the identifier bytes, starting with the UUID
	 */
	byte[]	getUuidBytes();
	
	/**
	 * The iBeacon major identifier
	 * @return the first of two numeric id fields of the iBeacon
	 */
	int		getMajor();

	/**
	 * The iBeacon minor identifier
	 * @return the second of two numeric id fields of the iBeacon
	 */
	int		getMinor();
}
