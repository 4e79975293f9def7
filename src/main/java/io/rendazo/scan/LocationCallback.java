/*
 * Receives a single Android Location through its one callback method.
 */
package io.rendazo.scan;

import android.location.Location;

public interface LocationCallback {
	void onLocation(Location location);
}
