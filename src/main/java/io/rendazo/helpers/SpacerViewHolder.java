/*
 * Holder for the blank spacer at row 0. Nothing is bound to it.
 */
package io.rendazo.helpers;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class SpacerViewHolder extends RecyclerView.ViewHolder {
	final BeaconAdapter adapter;

	public SpacerViewHolder(final BeaconAdapter ad, final View v) {
		super(v);
		adapter = ad;
	}
}
