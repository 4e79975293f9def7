package io.rendazo.api.spec;

import io.rendazo.api.Beacon;

/**
 * An observed URI beacon.
 *
 */
public interface URIBeacon extends Beacon {
	/**
	 * Get the URI encoded into this beacon's packets. 
	 * @return	the current URI beacon value.
	 */
	String	getUri();
}
