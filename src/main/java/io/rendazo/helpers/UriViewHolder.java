package io.rendazo.helpers;

import android.view.View;
import android.widget.TextView;

import io.rendazo.api.spec.URIBeacon;

/**
 * Row for type 2 beacons: the shared fields plus the beacon's URI in the URL field. The beacon
 * must implement URIBeacon.
 */
final class UriViewHolder extends BeaconViewHolder {
	private final TextView urlView;

	public UriViewHolder(final BeaconAdapter a, final View v) {
		super(a, v);

		urlView = (TextView) v.findViewById(io.rendazo.helpers.ResourceIds.txtURL);
	}

	@Override
	final void bindEntry(final BeaconEntry entry) {
		super.bindEntry(entry);
		URIBeacon b = (URIBeacon)entry.beacon;
		urlView.setText(b.getUri());
	}
}
