/*
 * A scan request handed to the app that holds an optional callback and listener, which
 * BeaconManager's handler calls for beacon events and network changes. start forwards to the
 * shared manager, and stop removes this registration from the manager's listener list; the last
 * one to leave stops the service, shuts the client down and clears the context.
 */
package io.rendazo;

import android.content.Context;
import android.content.Intent;

import io.rendazo.api.BeaconCallback;
import io.rendazo.api.BeaconListener;
import io.rendazo.api.BeaconScanRequest;

public final class BeaconRegistration implements BeaconScanRequest {
    final BeaconManager manager;
    BeaconCallback callback;
    BeaconListener listener;
    /** {@inheritDoc} */
    @Override
    public final BeaconScanRequest start(Context context) {
        // Options are always 0 here, and startScanning does nothing while a service client is
        // attached.
        manager.startScanning(context, 0);
        return this;
    }
    /** {@inheritDoc} */
    @Override
    public final BeaconScanRequest setCallback(BeaconCallback callback_) {
        callback = callback_;
        return this;
    }
    /** {@inheritDoc} */
    @Override
    public final BeaconScanRequest setListener(BeaconListener listener_) {
        listener = listener_;
        return this;
    }
    /** {@inheritDoc} */
    @Override
    public final void stop() {
        manager.listeners.remove(this);
        // The service is torn down only when no registration remains; while others are registered
        // it keeps running.
        if (manager.listeners.size() == 0) {
            if (manager.client != null) {
                Intent unbindIntent = new Intent(manager.context, BeaconsService.class);
                manager.context.stopService(unbindIntent);
                manager.client.shutdown();
                manager.client = null;
            }
            // Cleared even without a client, so the next init sets it again.
            manager.context = null;
        }
    }
    /**
     * Create a new registration to the beacon manager.
     * @param mgr Beacon manager.
     */
    public BeaconRegistration(BeaconManager mgr) {
        manager = mgr;
        callback = null;
        listener = null;
    }
}
