/*
 * Client side of the beacon service inside the app process. bindToService binds to a
 * BeaconsService in each eligible package, and the resulting BoundServiceConnections pick one best
 * service. sendToService then talks to that service, and sendToClients hands scan state to
 * BeaconManager's handler. unbind drops the chosen service and starts a new round, while shutdown
 * tears down the local engine and the binding.
 */
package io.rendazo;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Message;
import android.os.RemoteException;
import android.util.SparseArray;

import java.util.Collections;
import java.util.List;

public final class LocalClient {

    public final BeaconsService service;
    BoundServiceConnection connection = null;
    io.rendazo.engine.BeaconManager scanner = null;
    SparseArray<BaseBeacon> beacons = new SparseArray<>();


    public LocalClient(BeaconsService service) {
        this.service = service;
        BeaconManager.getInstance().setController(this);
    }

    static void sendToClients(int state, int mode) {
        boolean hasListeners;
        // Posts to BeaconManager's handler only while listeners exist; otherwise the state is
        // dropped.
        if (BeaconManager.getInstance().listeners.size() > 0) {
            hasListeners = true;
        } else {
            hasListeners = false;
        }
        if (hasListeners) {
            Message.obtain(BeaconManager.getInstance().handler, 2, state, mode).sendToTarget();
        }
    }

    final void unbind() {
        if (this.connection != null) {
            this.service.unbindService(this.connection);
            this.connection = null;
        }
        // Always rebinds afterwards, so calling unbind restarts service selection rather than
        // ending it.
        bindToService();
    }

    final boolean sendToService(Message cmd) {
        boolean sent = false;
        if (this.connection != null && this.connection.serviceMessenger != null) {
            // Only messages with arg1 0 are sent; others return false without being sent. replyTo
            // is overwritten so that answers come back to the chosen connection.
            if (cmd.arg1 == 0) {
                cmd.replyTo = this.connection.clientMessenger;
                try {
                    this.connection.serviceMessenger.send(cmd);
                    sent = true;
                } catch (RemoteException e) {
                    new StringBuilder("LocalClient::sendToService exception: ").append(e.getMessage());
                    BytesUtil.logTick();
                    // A failed send drops the chosen connection, and this method does not rebind.
                    this.service.unbindService(this.connection);
                    this.connection = null;
                }
            }
        } else {
            // With no connection, or its service not yet connected, nothing is sent and false is
            // returned.
            BytesUtil.logTick();
        }
        return sent;
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    final boolean bindToService() {
        new StringBuilder("Binding client to service! Thread: ").append(Thread.currentThread().getId());
        BytesUtil.logTick();
        PackageManager pm = this.service.getPackageManager();
        List<PackageInfo> packages;
        String svcPermission = BeaconManager.getInstance().permission;
        // With a permission set, the candidates are all packages holding it; otherwise only this
        // app's own package is checked.
        if (svcPermission != null) {
            packages = pm.getPackagesHoldingPermissions(new String[]{svcPermission}, 4);
        } else {
            try {
                packages = Collections.singletonList(pm.getPackageInfo(this.service.getPackageName(), 4));
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        boolean success = false;
        String serviceClassName = BeaconsService.class.getName();
        ClientConnections conns = new ClientConnections(this, (byte) 0);

        for (PackageInfo pi : packages) {
            // Packages without a services list are skipped.
            if (pi.services != null) {
                for (ServiceInfo svcInfo : pi.services) {
                    // Matches on the BeaconsService class name, so only services of this exact
                    // class are bound, at most one per package because of the break below.
                    if (serviceClassName.equals(svcInfo.name)) {
                        new StringBuilder("LocalClient - found ").append(svcInfo.name).append(" in package ").append(svcInfo.packageName);
                        BytesUtil.logTick();
                        String packageName = svcInfo.packageName;
                        BoundServiceConnection conn = new BoundServiceConnection(conns);
                        conn.packageName = packageName;
                        BytesUtil.logTick();
                        LocalClient client = conns.client;
                        Intent intent;
                        if (packageName != null) {
                            intent = new Intent();
                            intent.setClassName(packageName, BeaconsService.class.getName());
                        } else {
                            // Without a package name, the service is addressed by class in this
                            // app's own context.
                            intent = new Intent(client.service, BeaconsService.class);
                        }

                        boolean bindSuccess;
                        if (client.service.bindService(intent, conn, 1)) {
                            // Only successful binds join the pending set, so packages whose bind
                            // failed take no part in the selection.
                            conns.connections.add(conn);
                            bindSuccess = true;
                        } else {
                            new StringBuilder("Binding to ").append(packageName).append(" failed!");
                            BytesUtil.logTick();
                            bindSuccess = false;
                        }

                        if (bindSuccess) {
                            success = true;
                        }
                        break;
                    }
                }
            }
        }
        // True when at least one bind was started; the selection itself finishes later in the
        // connection callbacks.
        return success;
    }

    public final void shutdown() {
        BeaconManager.getInstance().setController(null);
        if (this.scanner != null) {
            io.rendazo.engine.BeaconManager scanner = this.scanner;
            Context context = this.service;
            // The engine's receiver, scanner and worker are torn down only if its scanner is still
            // set; the collections are cleared either way.
            if (scanner.scanner != null) {
                scanner.context = null;
                context.unregisterReceiver(scanner.connectivityReceiver);
                scanner.scanner.stop();
                scanner.scanner = null;
                scanner.handler = null;
                if (scanner.worker != null) {
                    scanner.worker.shutdown();
                    scanner.worker = null;
                }
            }
            scanner.appBeacons.clear();
            scanner.pendingBeacons.clear();
            scanner.knownBeacons.clear();
            scanner.listeners.clear();
            this.scanner = null;
        }
        if (this.connection != null) {
            // The chosen service is unbound without rebinding, unlike in unbind().
            this.service.unbindService(this.connection);
            this.connection = null;
        }
    }
}
