package io.rendazo.api;

/**
 * Receives beacon events from a scan request.
 */
public interface BeaconCallback {
	/**
	 * A beacon was seen, changed or expired.
	 * @param beacon	the beacon's current state
	 * @param event		4 when the beacon expired; otherwise flags: 1 proximity changed,
	 *					2 distance changed
	 */
	void onBeaconEvent(Beacon beacon, int event);
}
