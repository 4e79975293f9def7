/*
 * Row for type 4 beacons, built on the URI layout. Its URL field always shows the fixed label
 * "Samsung beacon".
 */
package io.rendazo.helpers;

import android.view.View;
import android.widget.TextView;

final class SamsungViewHolder extends BeaconViewHolder {
	private final TextView urlView;

	public SamsungViewHolder(final BeaconAdapter ad, final View v) {
		super(ad, v);

		urlView = (TextView) v.findViewById(io.rendazo.helpers.ResourceIds.txtURL);
	}

	@Override
	final void bindEntry(final BeaconEntry entry) {
		super.bindEntry(entry);
		urlView.setText("Samsung beacon");
	}
}
