/*
 * Dialog button handler that asks the system to turn Bluetooth on, by starting the
 * enable-Bluetooth request for a result with request code 1.
 */
package io.rendazo.helpers;

import android.content.DialogInterface;
import android.content.Intent;

final class BluetoothEnableListener implements DialogInterface.OnClickListener {
	final BeaconListActivity activity;
	BluetoothEnableListener(final BeaconListActivity a) {
		activity = a;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		int REQUEST_ENABLE_BT = 1;
		Intent enableBtIntent = new Intent(android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE);
		activity.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
	}
}
