/*
 * Dialog click handler that closes the owning MainActivity, ignoring which button was pressed.
 */
package com.drasavia.beacons;

import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	FinishClickListener(MainActivity owner) {
		activity = owner;
	}

	@Override
	public final void onClick(DialogInterface aDialog, int aWhich) {
		activity.finish();
	}
}
