package com.drasavia.beacons;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import io.rendazo.api.Beacon;
import io.rendazo.api.BeaconCallback;
import io.rendazo.api.BeaconListener;
import io.rendazo.api.BeaconManager;
import io.rendazo.api.BeaconScanRequest;
import io.rendazo.helpers.BeaconEntry;
import io.rendazo.scan.Observer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's service: runs one SDK scan request, keeps an entry per beacon and tells the screens of
 * changes by broadcast.
 */
public final class MonitorSvc extends Service
		implements BeaconCallback, BeaconListener, SharedPreferences.OnSharedPreferenceChangeListener {

	static final String ACTION_SCAN_STARTED = "com.drasavia.beacons.ACTION_BEACON_SCAN_STARTED";
	static final String ACTION_SCAN_FINISHED = "com.drasavia.beacons.ACTION_BEACON_SCAN_FINISHED";
	static final String ACTION_BEACONS_CHANGED = "com.drasavia.beacons.ACTION_BEACONS_CHANGED";
	static final String ACTION_BEACONS_UPDATED = "com.drasavia.beacons.ACTION_BEACONS_UPDATED";

	/**
	 * One entry per beacon, in the order they were first seen.
	 */
	final List<BeaconEntry> entries = new ArrayList<BeaconEntry>();
	/**
	 * Entries of known beacons that changed since the screen last showed them.
	 */
	final Set<BeaconEntry> updatedBeacons = new HashSet<BeaconEntry>();
	private final Map<Beacon, BeaconEntry> entryMap = new HashMap<Beacon, BeaconEntry>();
	private final Observer locationObserver = new LocationObserver(this);
	LocationMonitor locationMonitor = null;
	private BeaconScanRequest request = null;
	private SharedPreferences prefs = null;

	@Override
	public void onCreate() {
		super.onCreate();
		locationMonitor = new LocationMonitor(this);
		locationMonitor.setMonitoring(true);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.registerOnSharedPreferenceChangeListener(this);
		applyScanMode();
		request = BeaconManager.newScanRequest().setCallback(this).setListener(this).start(this);
		io.rendazo.engine.BeaconManager.getInstance().addObserver(locationObserver);
	}

	@Override
	public void onDestroy() {
		io.rendazo.engine.BeaconManager.getInstance().removeObserver(locationObserver);
		request.stop();
		prefs.unregisterOnSharedPreferenceChangeListener(this);
		locationMonitor.setMonitoring(false);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new MonitorBinder(this);
	}

	@Override
	public void onBeaconEvent(Beacon beacon, int event) {
		BeaconEntry entry = entryMap.get(beacon);
		if (event == 4) {
			if (entry != null) {
				entries.remove(entry);
				entryMap.remove(beacon);
				updatedBeacons.remove(entry);
				broadcast(ACTION_BEACONS_CHANGED);
			}
		} else if (entry == null) {
			entry = new BeaconEntry(beacon);
			entries.add(entry);
			entryMap.put(beacon, entry);
			broadcast(ACTION_BEACONS_CHANGED);
		} else {
			updatedBeacons.add(entry);
			broadcast(ACTION_BEACONS_UPDATED);
		}
	}

	@Override
	public void onNetworkChanged(int state, int flags) {
		broadcast(state == 0 ? ACTION_SCAN_FINISHED : ACTION_SCAN_STARTED);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
		if ("scan_mode".equals(key)) {
			applyScanMode();
		}
	}

	private void applyScanMode() {
		BeaconManager.setScanMode(Integer.parseInt(prefs.getString("scan_mode", "0")));
	}

	private void broadcast(String action) {
		sendBroadcast(new Intent(action).setPackage(getPackageName()));
	}
}
