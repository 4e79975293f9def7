/*
 * Holds the latest scan state as a mode and flags pair. Remote clients get message type 2 with the
 * mode in arg1 and the flags in arg2, and dispatch relays the same pair through
 * LocalClient.sendToClients.
 */
package io.rendazo;

import android.os.Message;

final class ScanModeCommand implements ClientCommand {

    private int flags = 0;
    private int scanMode;

    private ScanModeCommand() {
    }

    ScanModeCommand(byte b) {
        this();
    }

    @Override
    public final Message createMessage() {
        return Message.obtain(null, 2, this.scanMode, this.flags);
    }

    public final void update(int mode, int flags) {
        this.scanMode = mode;
        this.flags = flags;
    }

    @Override
    public final void dispatch() {
        LocalClient.sendToClients(this.scanMode, this.flags);
    }
}
