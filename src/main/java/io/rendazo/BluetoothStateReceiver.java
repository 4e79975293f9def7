/*
 * Feeds adapter state broadcasts into BeaconScanner: turning off triggers a stop with reset, and
 * turning on reloads the adapter and queues a start.
 */
package io.rendazo;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

final class BluetoothStateReceiver extends BroadcastReceiver {

    final BeaconScanner owner;

     BluetoothStateReceiver(BeaconScanner owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        int adapterState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);
        // 13: turning off, 12: on
        if (13 == adapterState) {
            // Flag 1 makes the scanner drop its adapter and reset its trackers.
            this.owner.stopScanning(1);
        } else if (12 == adapterState) {
            // The stop with flag 1 set the scanner's adapter to null, so it is reloaded before the
            // start is queued.
            this.owner.refreshAdapter();
            Message.obtain(this.owner.handler, 1).sendToTarget();
        }
    }
}
