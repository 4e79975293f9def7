/*
 * Dialog button handler that closes the beacon list activity when clicked.
 */
package io.rendazo.helpers;

import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener {
	final BeaconListActivity activity;
	FinishClickListener(final BeaconListActivity a) {
		activity = a;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		activity.finish();
	}
}
