/*
 * Fallback row for beacon types the adapter does not list. It shows the beacon's toString text in
 * the URL field on top of the shared fields.
 */
package io.rendazo.helpers;

import android.view.View;
import android.widget.TextView;

import io.rendazo.api.Beacon;

/**
 * A generic class to host what can't be identified.
 *
 */
final class GenericViewHolder extends BeaconViewHolder {
	private final TextView urlView;

	public GenericViewHolder(final BeaconAdapter ad, final View v) {
		super(ad, v);

		urlView = (TextView) v.findViewById(io.rendazo.helpers.ResourceIds.txtURL);
	}

	@Override
	final void bindEntry(final BeaconEntry entry) {
		super.bindEntry(entry);
		Beacon b = entry.beacon;
		urlView.setText(b.toString());
	}
}
