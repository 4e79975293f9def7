package com.drasavia.beacons;

import android.os.Bundle;
import android.view.View;

/**
 * Registers itself with MainActivity under a fixed position while its view exists, and clears that
 * slot again in onDestroyView().
 */
public abstract class BaseBeaconFragment extends android.support.v4.app.Fragment {
	private final int position;
	protected MainActivity activity = null;
	
	public BaseBeaconFragment(int position) {
		this.position = position;
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// onViewCreated and onDestroyView dereference activity, so they depend on this having run first.
		activity = (MainActivity) getActivity();
	}
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		activity.setFragment(position, this);
	}
		
	
	@Override
	public void onDestroyView() {
		activity.setFragment(position, null);
		super.onDestroyView();
	}


	
}
