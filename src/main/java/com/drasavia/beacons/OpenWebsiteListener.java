/*
 * Dialog click handler that opens a fixed web address through an ACTION_VIEW intent.
 */
package com.drasavia.beacons;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

final class OpenWebsiteListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	
	OpenWebsiteListener(MainActivity owner) {
		activity = owner;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// If no installed app handles the intent, startActivity throws ActivityNotFoundException,
		// and a long toast is shown instead.
		try {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW);
			browserIntent.setData(Uri.parse("http://beacons.example"));
			activity.startActivity(browserIntent);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(activity, "No browser on device!", Toast.LENGTH_LONG).show();
		}
	}
}
