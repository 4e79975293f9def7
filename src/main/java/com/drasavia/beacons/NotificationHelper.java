/*
 * Process-wide holder of the system NotificationManager, created lazily by getInstance. It also
 * holds id and tag counters and builders keyed by int.
 */
package com.drasavia.beacons;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.util.SparseArray;

public final class NotificationHelper {

	private static NotificationHelper instance = null;
	final NotificationManager notificationManager;
	private int nextId = 0;
	final SparseArray<NotificationCompat.Builder> notifications = new SparseArray<NotificationCompat.Builder>();
	private int nextTag = 0;
	
	private NotificationHelper(Context context) {
		notificationManager = (NotificationManager)
				context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * The method is synchronized, so concurrent first calls create one instance. Only the first
	 * caller's context is used, and later contexts are ignored.
	 */
	public synchronized static NotificationHelper getInstance(Context context) {
		if (instance == null) instance = new NotificationHelper(context);
		return instance;
	}
	
	
	
	
	
	

}
