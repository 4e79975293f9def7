package com.drasavia.beacons;

import android.util.Log;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.p;
import com.google.android.gms.common.api.q;

/**
 * Receives the result of the update request made in LocationMonitor.a(Bundle).
 */
final class RegistrationResultCallback implements q {
	
	final LocationMonitor monitor;

	RegistrationResultCallback(LocationMonitor parent) {
		monitor = parent;
	}

	@Override
	public final void a(p result) {
		Status status = (Status) result;
		// Logs only when b() is false and i is null; a non-null i suppresses the message.
		if (!status.b() && status.i == null) Log.e(
				"RendaZo", "Registering failed: " + status.h_2);
	}

}
