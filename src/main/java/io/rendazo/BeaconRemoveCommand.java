/*
 * Carries one beacon being dropped: createMessage sends it to remote clients as message type 3
 * with the beacon's priority in arg1, and dispatch passes it to local listeners with flag 4.
 */
package io.rendazo;

import android.os.Message;

import io.rendazo.api.Beacon;

final class BeaconRemoveCommand implements ClientCommand {

    Beacon beacon;

    private BeaconRemoveCommand() {
    }

    BeaconRemoveCommand(byte b) {
        this();
    }

    @Override
    public final Message createMessage() {
        return Message.obtain(null, 3, this.beacon.getPriority(), 0);
    }

    @Override
    public final void dispatch() {
        BeaconManager.getInstance().dispatchBeacon(this.beacon, 4);
    }
}
