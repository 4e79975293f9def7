/*
 * Tracks the binding attempts of one bindToService round. Each BoundServiceConnection leaves
 * through release once it has been answered or has failed, and the last one to leave triggers the
 * start request.
 */
package io.rendazo;

import android.os.Message;

import java.util.ArrayList;
import java.util.List;

final class ClientConnections {

    final LocalClient client;
    List<BoundServiceConnection> connections = null;

    private ClientConnections(LocalClient client) {
        this.client = client;
        this.connections = new ArrayList<>();
    }

    /* synthetic */ ClientConnections(LocalClient localClient, byte b) {
        this(localClient);
    }

    // Drops a finished binding attempt; once none are left, asks the chosen service to start scanning
    static void release(ClientConnections owner, BoundServiceConnection connection) {
        if (owner.connections != null) {
            owner.connections.remove(connection);
            if (owner.connections.size() == 0) {
                LocalClient localClient = owner.client;
                Message cmd = Message.obtain(null, 2);
                // The start request goes to the chosen connection, so client.connection must be
                // set by the time the last attempt leaves.
                cmd.replyTo = localClient.connection.clientMessenger;
                localClient.sendToService(cmd);
                // Setting the list to null turns later release calls into no-ops, so the request
                // is sent once per round.
                owner.connections = null;
            }
        }
    }
}
