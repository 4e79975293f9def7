/*
 * Home screen fragment that inflates fragment_home and, through its base class, registers with
 * MainActivity at slot 0.
 */
package com.drasavia.beacons;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class HomeFragment extends BaseBeaconFragment {

	public HomeFragment() {
		super(0);
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With attachToRoot false, the fragment manager adds the returned view to container
		// itself.
		return inflater.inflate(R.layout.fragment_home, container, false);
	}
}
