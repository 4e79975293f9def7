/*
 * Mirrors connectivity broadcasts into the manager's online flag. A CONNECTED network info sets
 * the flag true and cancels the cloud worker's executor when one exists. A broadcast flagged as
 * having no connectivity sets it false. Any other broadcast, such as one for a lost network while
 * another remains, leaves the flag unchanged.
 */
package io.rendazo.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * monitor connectivity changes
 */
final class ConnectivityReceiver extends BroadcastReceiver {

    final BeaconManager manager;

    ConnectivityReceiver(BeaconManager manager) {

        this.manager = manager;
    }

    @Override
    public final void onReceive(final Context context,
                                final Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent
                .getAction()) && intent.getExtras() != null) {
            // The extras check above keeps this lookup from dereferencing a missing bundle.
            final NetworkInfo ni = (NetworkInfo) intent
                    .getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {

                this.manager.online = true;
                if (this.manager.online) {
                    if (this.manager.worker != null) {
                        if (this.manager.worker.executor != null) {
                            this.manager.worker.executor.cancel();
                        }
                    }
                }
            } else if (intent.getBooleanExtra(
                    ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
                this.manager.online = false;
                if (this.manager.online) {
                    if (this.manager.worker != null) {
                        if (this.manager.worker.executor != null) {
                            this.manager.worker.executor.cancel();
                        }
                    }
                }
            }
        }
    }
}
