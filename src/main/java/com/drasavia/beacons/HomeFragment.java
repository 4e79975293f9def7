package com.drasavia.beacons;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class HomeFragment extends BaseBeaconFragment {

	public HomeFragment() {
		// Position 0 is the slot this fragment occupies in MainActivity.
		super(0);
	}
	
	@Override
	public final View a(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_home, container, false);
	}
}
