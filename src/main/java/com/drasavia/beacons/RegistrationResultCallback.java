package com.drasavia.beacons;

import android.util.Log;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

/**
 * Receives the result of the update request made in LocationMonitor.onConnected(Bundle).
 */
final class RegistrationResultCallback implements ResultCallback {
	
	final LocationMonitor monitor;

	RegistrationResultCallback(LocationMonitor parent) {
		monitor = parent;
	}

	@Override
	public final void onResult(Result result) {
		Status status = (Status) result;
		// Logs only when the request failed with no resolution; a resolution suppresses the message.
		if (!status.isSuccess() && status.getResolution() == null) Log.e(
				"RendaZo", "Registering failed: " + status.getStatusMessage());
	}

}
