/*
 * One binding attempt from a LocalClient to a BeaconsService in some package, and the client-side
 * handler for that service's replies. onServiceConnected sends a handshake, and the reply decides
 * whether this connection replaces the client's current best one; the loser is unbound. Each
 * answered or failed attempt then leaves the pending set through ClientConnections.release.
 * Afterwards, messages 2, 3 and 4 relay scan state, beacon removals and beacon updates to local
 * listeners.
 */
package io.rendazo;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

final class BoundServiceConnection implements ServiceConnection, Handler.Callback {

    final ClientConnections owner;
    Messenger serviceMessenger = null;
    Messenger clientMessenger = null;
    String packageName = null;
    private int version;

    BoundServiceConnection(ClientConnections owner) {
        this.owner = owner;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        LocalClient localClient;
        int currentVersion;
        boolean bindingAccepted;
        switch (msg.what) {
            case 1:
                // The version is the arg1 of the service's handshake reply. ServiceMessenger sends
                // 1, and with no current best the rival is this client's own package at version 1.
                this.version = msg.arg1;
                ClientConnections clientConnections = this.owner;
                if (clientConnections.client.connection == null) {
                    currentVersion = 1;
                } else {
                    currentVersion = clientConnections.client.connection.version;
                }
                bindingAccepted = false;
                // A higher version wins outright. On a tie, the lexically smaller package name
                // wins: "a.x" against a current "b.y" is accepted because compareTo is negative,
                // and equal names are accepted too.
                if (this.version >= currentVersion) {
                    if (this.version == currentVersion) {
                        // Same version: the lowest package name wins
                        String currentPackage = this.owner.client.connection != null
                                ? this.owner.client.connection.packageName
                                : this.owner.client.service.getPackageName();
                        if (this.packageName.compareTo(currentPackage) <= 0) {
                            bindingAccepted = true;
                        }
                    } else {
                        bindingAccepted = true;
                    }
                }
                if (!bindingAccepted) {
                    this.owner.client.service.unbindService(this);
                }
                if (bindingAccepted) {
                    if (this.owner.client.connection != null) {
                        new StringBuilder("Unbinding from previous best service connection from ").append(this.owner.client.connection.packageName);
                        BytesUtil.logTick();
                        // Only one best connection stays bound; the previous one is unbound before
                        // this one takes its place.
                        this.owner.client.service.unbindService(this.owner.client.connection);
                    }
                    this.owner.client.connection = this;
                    new StringBuilder("Updated best svc conn to v ").append(this.version).append(" in ").append(this.packageName);
                    BytesUtil.logTick();
                }
                // Runs for accepted and rejected attempts alike, so the pending set shrinks on
                // every handshake reply.
                ClientConnections.release(this.owner, this);
                break;
            case 2:
                LocalClient.sendToClients(msg.arg1, msg.arg2);
                break;
            case 3:
                localClient = this.owner.client;
                int beaconId = msg.arg1;
                // arg1 is the key of the stored beacon. Unknown keys are ignored, so a repeated
                // removal does nothing.
                BaseBeacon beacon = localClient.beacons.get(beaconId);
                if (beacon != null) {
                    BeaconManager.getInstance().dispatchBeacon(beacon, 4);
                    localClient.beacons.remove(beaconId);
                }
                break;
            case 4:
                localClient = this.owner.client;
                // Updates are dropped while no listener is registered, so the beacons map only
                // grows while someone is listening.
                if (BeaconManager.getInstance().listeners.size() > 0) {
                    bindingAccepted = true;
                } else {
                    bindingAccepted = false;
                }
                if (bindingAccepted) {
                    BaseBeacon update = (BaseBeacon) msg.obj;
                    BaseBeacon oldValue = localClient.beacons.get(update.instanceId);
                    if (oldValue == null) {
                        localClient.beacons.put(update.instanceId, update);
                    } else {
                        // A known beacon is updated in place, so listeners keep receiving the same
                        // object. Beacons are stored by instanceId.
                        oldValue.copyFrom(update);
                        update = oldValue;
                    }
                    BeaconManager.getInstance().dispatchBeacon(update, msg.arg1);
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        new StringBuilder("LocalClient::service from ").append(this.packageName).append(" connected");
        BytesUtil.logTick();
        this.serviceMessenger = new Messenger(service);
        this.clientMessenger = new Messenger(new Handler(this));
        // arg1 1 is this client's priority; ServiceMessenger compares it, and the package put in
        // the data below, against its own.
        Message cmd = Message.obtain(null, 1, 1, 0);
        cmd.replyTo = this.clientMessenger;
        Bundle data = new Bundle();
        data.putString("package", owner.client.service.getPackageName());
        cmd.setData(data);
        try {
            this.serviceMessenger.send(cmd);
        } catch (RemoteException e) {
            new StringBuilder("LocalClient::sendToService exception: ").append(e.getMessage());
            BytesUtil.logTick();
            // A failed send ends this attempt: it is unbound and removed from the pending set.
            this.serviceMessenger = null;
            this.owner.client.service.unbindService(this);
            ClientConnections.release(this.owner, this);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        new StringBuilder("LocalClient::Service in ").append(this.packageName).append(" has disconnected from client!");
        BytesUtil.logTick();
        this.serviceMessenger = null;
        if (this.owner.client.beacons.size() > 0) {
            for (int i = 0; i < this.owner.client.beacons.size(); i++) {
                // Each beacon learned through this service is reported with flag 4, the same flag
                // used for a removal, before the map is cleared.
                BeaconManager.getInstance().dispatchBeacon(this.owner.client.beacons.valueAt(i), 4);
            }
            this.owner.client.beacons.clear();
        }
        ClientConnections.release(this.owner, this);
        if (this == this.owner.client.connection) {
            // If the chosen service went away, unbind() rebinds, which starts a new selection
            // round.
            this.owner.client.unbind();
        }
    }
}
