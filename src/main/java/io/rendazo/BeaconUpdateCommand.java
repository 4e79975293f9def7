/*
 * Carries one beacon update. The caller sets beacon, flags and messageType before each broadcast.
 * Remote clients receive the beacon as the message object, and dispatch forwards it locally only
 * when messageType is 4.
 */
package io.rendazo;

import android.os.Message;

import io.rendazo.api.Beacon;

final class BeaconUpdateCommand implements ClientCommand {

    Beacon beacon;
    int flags;
    int messageType;

    private BeaconUpdateCommand() {
    }

    BeaconUpdateCommand(byte b) {
        this();
    }

    @Override
    public final Message createMessage() {
        return Message.obtain(null, this.messageType, this.flags, 0, this.beacon);
    }

    @Override
    public final void dispatch() {
        if (4 == this.messageType) {
            BeaconManager.getInstance().dispatchBeacon(this.beacon, this.flags);
        }
    }
}
