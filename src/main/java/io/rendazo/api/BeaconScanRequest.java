package io.rendazo.api;

import android.content.Context;

/**
 * A scan request, made by {@link BeaconManager#newScanRequest()}.
 */
public interface BeaconScanRequest {
	/**
	 * Starts scanning, starting the beacon service if it is not running.
	 * @param context	the caller's context
	 * @return this request
	 */
	BeaconScanRequest start(Context context);

	/**
	 * Sets the callback that receives beacon events.
	 * @return this request
	 */
	BeaconScanRequest setCallback(BeaconCallback callback);

	/**
	 * Sets the listener that receives scan state changes.
	 * @return this request
	 */
	BeaconScanRequest setListener(BeaconListener listener);

	/**
	 * Withdraws this request; the last one stops the beacon service.
	 */
	void stop();
}
