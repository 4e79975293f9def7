package io.rendazo.api;

import android.os.Message;

import io.rendazo.BeaconRegistration;
import io.rendazo.BeaconScanner;
import io.rendazo.BytesUtil;
import io.rendazo.ServiceMessenger;

/**
 * The BeaconManager enables the client application to create scan requests
 * and to set the scan mode used for beacon detection.
 *
 */
public final class BeaconManager {

	/**
	 * Create a new scan request and register it with the manager.
	 * @return	An initialized registration object.
	 */
	public static BeaconScanRequest newScanRequest () {
		// The registration joins the engine's listener list before it is returned, so it is
		// tracked even if start is never called.
		io.rendazo.BeaconManager mgr = io.rendazo.BeaconManager.getInstance();
		BeaconRegistration b = new BeaconRegistration(mgr);
		mgr.listeners.add(b);
		return b;
	}

	/**
	 * Sets the scanner's operating mode
	 * @param scanMode	a scan mode in the range 0 to 2; other values
	 *					are ignored
	 */
	public static void setScanMode (final int scanMode) {
		// Out-of-range modes return silently and leave the current mode unchanged.
		boolean valid = scanMode >= 0 && scanMode < 3;
		if(!valid) return;

		io.rendazo.BeaconManager mgr = io.rendazo.BeaconManager.getInstance();
		// Setting the same mode again does nothing; the scanner is only signalled when the mode
		// differs.
		if(scanMode != mgr.scanMode) {
			mgr.scanMode = scanMode;
			// If we're started...
			if(null != mgr.client ) {
				// Any link may be absent before the service runs; the new mode is still stored.
				ServiceMessenger mgrMsgr = mgr.client.service.host;
				if(null != mgrMsgr) {
					if(null != mgrMsgr.scanner) {
						BeaconScanner scanner = mgrMsgr.scanner;
						// The message with what 1 is posted after stopScanning(0), so the scanner
						// handles the change on its handler's thread.
						BytesUtil.logMark();
						scanner.stopScanning(0);
						Message m = Message.obtain(scanner.handler, 1);
						m.sendToTarget();
					}
				}
			}
		}
	}
}
