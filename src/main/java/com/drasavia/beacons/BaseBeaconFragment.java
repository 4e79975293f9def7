package com.drasavia.beacons;

import android.os.Bundle;
import android.view.View;

/**
 * Registers itself with MainActivity under a fixed position while its view exists, and clears that
 * slot again in e().
 */
public abstract class BaseBeaconFragment extends android.support.v4.app.k {
	private final int position;
	protected MainActivity activity = null;
	
	public BaseBeaconFragment(int position) {
		this.position = position;
	}
	
	@Override
	public final void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);
		
		// a(View, Bundle) and e() dereference activity, so they depend on this having run first.
		activity = (MainActivity) f();
	}
	
	
	@Override
	public void a(View view, Bundle savedInstanceState) {
		super.a(view, savedInstanceState);
		activity.setFragment(position, this);
	}
		
	
	@Override
	public void e() {
		activity.setFragment(position, null);
		super.e();
	}


	
}
