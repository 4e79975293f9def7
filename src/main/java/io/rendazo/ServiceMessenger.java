/*
 * Service-side messenger that decides which clients this service serves and fans its commands out
 * to them. Message 1 is a client's binding handshake. A caller with higher priority, or equal
 * priority and a smaller package name, makes this service give way by rebinding its own controller
 * and stopping its host. Other callers from foreign packages are recorded as clients, and each
 * valid caller gets a reply. Message 2 creates the BeaconScanner once, and broadcast sends each
 * command to the recorded clients and then to the in-process controller.
 */
package io.rendazo;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public final class ServiceMessenger implements Handler.Callback {

    final BeaconsService service;
    /**
     * Messengers of clients from other packages; the own package's LocalClient is reached through
     * dispatch instead.
     */
    private List<Messenger> clients = new ArrayList<>();
    public BeaconScanner scanner = null;
    Messenger messenger = null;

    public ServiceMessenger(BeaconsService service) {
        this.service = service;
        this.messenger = new Messenger(new Handler(this));
    }


    final void stop() {

        if (this.scanner != null) {
            BeaconScanner scanner = this.scanner;
            // Marking stopped before stopScanning(0) makes the scanner skip its 500 ms pause and
            // the off-state broadcast; flag 0 requests no adapter reset.
            if (!scanner.stopped) {
                scanner.stopped = true;
                scanner.serviceHandler.service.unregisterReceiver(scanner.stateReceiver);
                scanner.stopScanning(0);
            }
            this.scanner = null;
        }

        if (this.clients.size() > 0) {
            new StringBuilder("There are ").append(this.clients.size()).append(" stale clients");
            BytesUtil.logReset();
        }
        this.clients.clear();
    }

    final void broadcast(ClientCommand command) {
        int i = 0;
        // createMessage is called once per client, so each send gets its own Message.
        while (i < this.clients.size()) {
            Messenger client = this.clients.get(i);
            Message cmd = command.createMessage();
            try {
                client.send(cmd);
                i++;
            } catch (RemoteException e) {
                // Dead client: the next one moves into this slot
                this.clients.remove(i);
            }
        }
        // Local listeners get the command only while the service has a controller.
        if (this.service.controller != null) {
            command.dispatch();
        }
    }

    @Override
    public final boolean handleMessage(Message msg) {
        boolean replaceSelf = false;
        switch (msg.what) {
            case 1:
                if (msg.replyTo != null) {
                    Bundle data = msg.getData();
                    if (data != null) {
                        String svcPackage = data.getString("package");
                        if (svcPackage != null && svcPackage.length() != 0) {
                            int priority = msg.arg1;
                            BytesUtil.logFlush();
                            if (priority > 1) {
                                replaceSelf = true;
                            } else if (priority == 1 && svcPackage.compareTo(this.service.getPackageName()) < 0) {
                                replaceSelf = true;
                            }

                            if (replaceSelf) {
                                BeaconsService svc = this.service;
                                BytesUtil.logFlush();
                                svc.controller.unbind();
                                if (svc.host != null) {
                                    svc.host.stop();
                                    svc.host = null;
                                }
                            }
                            // A caller from this service's own package is never recorded, and
                            // repeated handshakes from the same messenger are stored once.
                            if (replaceSelf == false && !svcPackage.equals(service.getPackageName())) {
                                if (this.clients.contains(msg.replyTo)) {
                                    BytesUtil.logFlush();

                                } else {
                                    BytesUtil.logFlush();
                                    this.clients.add(msg.replyTo);
                                }
                            }
                            try {
                                // The reply's arg1 of 1 becomes the caller's version in
                                // BoundServiceConnection.
                                msg.replyTo.send(Message.obtain(null, 1, 1, 0));
                            } catch (RemoteException e) {
                                e.getMessage();
                                BytesUtil.logReset();
                            }
                        }
                    }
                }
                break;

            case 2:
                if (msg.replyTo != null) {
                    Handler serviceHandler = this.service.handler;
                    // Repeated start requests reuse the existing scanner instead of creating
                    // another.
                    if (this.scanner == null) {
                        this.scanner = new BeaconScanner(this, serviceHandler);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

}
