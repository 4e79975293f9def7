package io.rendazo.api;

/**
 * Receives scan state changes from a scan request.
 */
public interface BeaconListener {
	/**
	 * The scan state changed.
	 * @param state	1 while scanning, 0 once stopped
	 * @param flags	1 when scanning stopped because Bluetooth went off
	 */
	void onNetworkChanged(int state, int flags);
}
