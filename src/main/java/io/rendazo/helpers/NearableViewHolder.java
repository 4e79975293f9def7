/*
 * Row for type 5 beacons, built on the URI layout. The URL field shows the beacon's toString text,
 * and the cast needs a beacon that implements Nearable.
 */
package io.rendazo.helpers;

import android.view.View;
import android.widget.TextView;

import io.rendazo.api.spec.Nearable;

/**
 * A view holder for Nearables.
 *
 */
final class NearableViewHolder extends BeaconViewHolder {
	private final TextView urlView;

	public NearableViewHolder(final BeaconAdapter ad, final View v) {
		super(ad, v);
		urlView = (TextView) v.findViewById(io.rendazo.helpers.ResourceIds.txtURL);
	}

	@Override
	final void bindEntry(final BeaconEntry entry) {
		super.bindEntry(entry);
		Nearable b = (Nearable)entry.beacon;
		urlView.setText(b.toString());
	}
}
