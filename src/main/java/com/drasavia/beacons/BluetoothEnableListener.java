/*
 * Dialog click handler that asks the system to turn Bluetooth on by starting the standard enable
 * request for a result on the owning MainActivity, whichever button was pressed.
 */
package com.drasavia.beacons;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;

final class BluetoothEnableListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	BluetoothEnableListener(MainActivity owner) {
		activity = owner;
	}

	@Override
	public final void onClick(DialogInterface aDialog, int aWhich) {
		Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		// request code 1: enabling Bluetooth
		activity.startActivityForResult(enableBtIntent, 1);
	}
}
