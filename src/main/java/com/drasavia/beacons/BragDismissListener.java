/*
 * Dismiss handler that records in MainActivity's shared preferences that the dialog was
 * acknowledged.
 */
package com.drasavia.beacons;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.SharedPreferences;

final class BragDismissListener implements DialogInterface.OnDismissListener {
	final MainActivity activity;
	
	BragDismissListener(MainActivity owner) {
		activity = owner;
	}

	@SuppressLint("CommitPrefEdits")
	@Override
	public final void onDismiss(DialogInterface aDialog) {
		// Runs on any dismissal, by button or otherwise. It sets brag_ack to true, and apply()
		// writes it in the background without returning a result.
		SharedPreferences.Editor editor = activity.prefs.edit();
		editor.putBoolean("brag_ack", true);
		editor.apply();
	}
}
