package io.rendazo.helpers;

import android.support.v7.widget.ef;
import android.view.View;

/**
 * Holds the blank top row and binds no beacon data.
 */
final class SpacerViewHolder extends ef {
	final BeaconAdapter adapter;

	public SpacerViewHolder(final BeaconAdapter ad, final View v) {
		super(v);
		adapter = ad;
	}
}
