/*
 * Binder that gives a bound client the MonitorSvc instance it was built with.
 */
package com.drasavia.beacons;

import android.os.Binder;

final class MonitorBinder extends Binder {

	final MonitorSvc service;

	MonitorBinder(MonitorSvc monitorService) {
		service = monitorService;
	}
}
