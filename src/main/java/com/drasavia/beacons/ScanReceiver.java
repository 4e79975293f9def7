/*
 * Receives MonitorSvc broadcasts and forwards them to MainActivity. Scan start and finish set the
 * scan status, a beacon change sets the beacon status, and a beacon update also pushes each
 * updated entry to the beacon list fragment.
 */
package com.drasavia.beacons;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.rendazo.helpers.BeaconEntry;
import io.rendazo.helpers.BeaconListFragment;

import java.util.Set;

final class ScanReceiver extends BroadcastReceiver {
	
	final MainActivity activity;

	ScanReceiver(MainActivity owner) {
		activity = owner;
	}

	@SuppressWarnings("incomplete-switch")
	@Override
	public final void onReceive(Context aContext, Intent aIntent) {
		// A null intent is ignored.
		if (aIntent == null) return;
		// scan status: 1 while a scan runs, 0 once it has finished
		switch (aIntent.getAction()) {
		case MonitorSvc.ACTION_SCAN_STARTED:
			activity.updateScanStatus(1);
			break;
		case MonitorSvc.ACTION_SCAN_FINISHED:
			activity.updateScanStatus(0);
			break;
		case MonitorSvc.ACTION_BEACONS_CHANGED:
			activity.updateBeaconStatus(true);
			break;
		case MonitorSvc.ACTION_BEACONS_UPDATED:
			activity.updateBeaconStatus(false);
			// The shared update set is cleared even when the fragment is absent, so those entries
			// are not shown later.
			final Set<BeaconEntry> updates = activity.monitor.updatedBeacons;
			final BeaconListFragment bf = activity.getBeaconsFragment();
			if (bf != null) for (BeaconEntry upbe: updates)
					bf.showEntry(upbe);
			updates.clear();
		}
	}
}
