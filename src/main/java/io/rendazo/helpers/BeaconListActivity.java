/*
 * Hosts the beacon list and owns the scan that fills it. onCreate starts a scan request with this
 * activity as both its callback and its listener. Beacon events then add entries to, or remove
 * them from, a list and a map that are kept in step. The same list object is handed to the
 * fragment in attachFragment, so the fragment's adapter sees every change and only needs refresh
 * or showEntry calls. On each resume the activity asks the user to turn Bluetooth on if it is off.
 * Picking a beacon returns it as the activity result.
 */
package io.rendazo.helpers;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import io.rendazo.api.Beacon;
import io.rendazo.api.BeaconCallback;
import io.rendazo.api.BeaconListener;
import io.rendazo.api.BeaconManager;
import io.rendazo.api.BeaconScanRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A simple test activity to display found beacons
 *
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2) public class BeaconListActivity extends android.support.v7.app.AppCompatActivity implements BeaconCallback, BeaconListener, ActivityHost {
	// A fragment used for UI
	private BeaconListFragment listFragment = null;
	/**
	 * Set in onCreate and used as the support action bar. hideToolbar and showToolbar slide it out
	 * and back.
	 */
	private Toolbar toolbar = null;
	private AlertDialog dialog = null;

	/**
	 * State 0 gives the title "Beacons" and any other state gives "Scanning...". The second
	 * argument is ignored.
	 */
	@Override
	public final void onNetworkChanged(final int state, final int unused) {
		if(state == 0)
			setTitle("Beacons");
		else
			setTitle("Scanning...");
	}

	@Override
	public final void attachFragment(final android.support.v4.app.Fragment f) {
		// The fragment gets this activity's own list rather than a copy, so entries added later in
		// onBeaconEvent reach its adapter.
		listFragment = (BeaconListFragment) f;
		listFragment.entries = beacons;
	}

	/**
	 * Beacons are looked up as map keys, so two events count as the same beacon only when the
	 * Beacon objects are equal by equals and hashCode.
	 */
	@Override
	public final void onBeaconEvent(final Beacon b, final int event) {
		boolean isNew = false;
		// Event 4: the beacon has expired
		if(4 == event) {
			BeaconEntry entry = beaconMap.get(b);
			if(null != entry) {
				// The entry leaves both the list and the map so the two stay in step. Expiry of a
				// beacon that was never tracked does nothing.
				beacons.remove(entry);
				beaconMap.remove(b);

				if(listFragment != null) {
					listFragment.refresh();
				}
			}
		} else {
			// Track the beacon if it is new
			if(!beaconMap.containsKey(b)) {
				BeaconEntry entry = new BeaconEntry(b);
				beacons.add(entry);
				beaconMap.put(b, entry);
				isNew = true;
			}

			if(isNew) {
				// The title follows the new count. For example, a third beacon gives "3 beacons
				// found!".
				int nowCount = beacons.size();
				android.support.v7.app.ActionBar actionBar = getDelegate().getSupportActionBar();
				if (null != actionBar) {
					if (nowCount == 0) {
						actionBar.setTitle("No beacons around right now :(");
					} else if (1 == nowCount) {
						actionBar.setTitle("Just one beacon found");
					} else {
						actionBar.setTitle(String.format("%d beacons found!", nowCount));
					}
				}

				if (listFragment != null) {
					listFragment.refresh();
				} else {
					BeaconListFragment fragment = new BeaconListFragment();
					FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
					trans.replace(ResourceIds.content, fragment);
					trans.commit();
				}
			} else if (listFragment != null) {
				// A beacon that is already listed only has its own row rebound, if that row is
				// visible.
				listFragment.showEntry(beaconMap.get(b));
			}
		}
	}

	@Override
	public final boolean onBeaconSelected (final Beacon b) {
		Intent resultIntent = new Intent();
		resultIntent.putExtra("beacon", b);
		setResult(RESULT_OK, resultIntent);
		finish();
		return true;
	}

	@Override
	public final void detachFragment () {
		listFragment = null;
	}

	/**
	 * Display order of the entries. beaconMap below gives the entry for a beacon, and both must be
	 * changed together.
	 */
	private List<BeaconEntry> beacons = new ArrayList<BeaconEntry>();
	private Map<Beacon,BeaconEntry> beaconMap = new HashMap<Beacon,BeaconEntry>();

	@Override
	protected void onCreate (final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.activity_beacons);

		toolbar = (Toolbar) findViewById(ResourceIds.toolbar);
		setSupportActionBar(toolbar);

		// The fragment is added only on first creation. After a re-creation the fragment manager
		// restores the fragment itself.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(ResourceIds.content, new BeaconListFragment()).commit();
		}

		// One scan request is started for each activity instance. The callback receives network
		// state changes and the listener receives beacon events. The request is stopped in
		// onDestroy.
		scanner = BeaconManager
				.newScanRequest()
				.setCallback((BeaconCallback)this)
				.setListener((BeaconListener) this)
				.start((Context) this);
	}

	@Override
	protected void onDestroy() {
		// The prompt is dismissed before the activity goes away, and the scan request is stopped.
		if(null != dialog) {
			dialog.dismiss();
			dialog = null;
		}
		if(null != scanner) {
			scanner.stop();
			scanner = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected (final MenuItem ev) {
		boolean b;

		switch(ev.getItemId()) {
			// Home button, go back 1 view
			case android.R.id.home:
				onBackPressed();
				b = true;
				break;

			default:
				b = super.onOptionsItemSelected(ev);
				break;
		}
		return b;
	}

	// The scan request started in onCreate
	private BeaconScanRequest scanner = null;

	/**
	 * The check runs on every resume, so turning Bluetooth off while away brings the prompt back.
	 * With no Bluetooth manager or adapter nothing is shown.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		BluetoothManager mgr = (BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE);
		if(null == mgr)
			return;

		BluetoothAdapter adapter = mgr.getAdapter();
		if(null != adapter) {
			if (!adapter.isEnabled()) {
				// The dialog cannot be cancelled. Ok asks the system to enable Bluetooth, and
				// Close finishes the activity. A prompt still showing from an earlier resume goes.
				if (null != dialog) dialog.dismiss();
				dialog = new AlertDialog.Builder(this)
						.setTitle("Bluetooth is off")
						.setMessage("Beacon detection requires Bluetooth to be on. Please allow Bluetooth in the next dialog (or from the system settings) to continue")
						.setIcon(DrawableIds.rendazo_sdk)
						.setCancelable(false)
						.setPositiveButton("Ok", new BluetoothEnableListener(this))
						.setNegativeButton("Close", new FinishClickListener(this))
						.create();
				dialog.show();
			}
		}
	}

	@Override
	public final int getToolbarHeight () {
		// Gives 0 when there is no action bar, and also while the bar has not been laid out yet.
		int ret = 0;
		android.support.v7.app.ActionBar actionBar = getDelegate().getSupportActionBar();
		if(null != actionBar) ret = actionBar.getHeight();
		return ret;
	}

	@Override
	public final void hideToolbar () {
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
			// Moving the bar up by its bottom edge places it fully above the screen. Devices below
			// API 12 just hide it without animation.
			toolbar.animate()
					.translationY(-toolbar.getBottom())
					.setInterpolator(new AccelerateInterpolator());
		} else {
			toolbar.setVisibility(View.GONE);
		}

	}

	@Override
	public final void showToolbar () {
		// Moves the bar back to its laid-out position, or makes it visible again on devices below
		// API 12.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
			toolbar.animate()
					.translationY(0)
					.setInterpolator(new AccelerateInterpolator());
		} else {
			toolbar.setVisibility(View.VISIBLE);
		}
	}
}
