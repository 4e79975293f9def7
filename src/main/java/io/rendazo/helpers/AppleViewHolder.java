/*
 * Shows an iBeacon-style row: the shared beacon fields plus the major and minor IDs and the UUID.
 * The adapter picks this holder for beacon types 1 and 3, so each beacon bound here must implement
 * Apple_iBeacon or the cast in bindEntry fails.
 */
package io.rendazo.helpers;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import io.rendazo.api.spec.Apple_iBeacon;

final class AppleViewHolder extends BeaconViewHolder {
	private final TextView fullIdView;
	private final TextView quickIdView;
	private final TextView uuidView;

	public AppleViewHolder(final BeaconAdapter ad, final View v) {
		super(ad, v);

		fullIdView = (TextView) v.findViewById(io.rendazo.helpers.ResourceIds.txtIdentifiersFull);
		quickIdView = (TextView) v.findViewById(io.rendazo.helpers.ResourceIds.txtIdentifiersQuick);
		uuidView = (TextView) v.findViewById(io.rendazo.helpers.ResourceIds.txtUUID);
	}


	@Override
	final void bindEntry(final BeaconEntry entry) {
		super.bindEntry(entry);
		Apple_iBeacon b = (Apple_iBeacon)entry.beacon;
		// The same two IDs appear twice: stacked on two lines in the compact view, and labelled in
		// bold in the full view. For example, major 7 and minor 42 give "7\n42" and "Major ID: 7
		// Minor ID: 42".
		quickIdView.setText(String.format("%d\n%d", b.getMajor(), b.getMinor()));
		fullIdView.setText(Html.fromHtml(String.format("Major ID: <b>%d</b> Minor ID: <b>%d</b>", b.getMajor(), b.getMinor())));
		uuidView.setText(b.getUuid().toString());
	}
}
