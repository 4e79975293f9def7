package io.rendazo.helpers;

import android.support.v4.app.Fragment;

import io.rendazo.api.Beacon;

public interface ActivityHost {
	/*
	 * Hand the host the fragment showing the beacon list
	 */
	void attachFragment(Fragment f);

	/**
	 * Returns true when the host handles the selection; false lets the row toggle its details
	 * instead.
	 */
	boolean onBeaconSelected(Beacon beacon);

	/*
	 * Unhook the fragment from the host
	 */
	void detachFragment();

	/*
	 * Manage the toolbar's current visibility state to make space for visible content
	 */
	int getToolbarHeight();
	void hideToolbar();
	void showToolbar();
}
